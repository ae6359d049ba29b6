/*
 * Binds Advertising entries to list rows of a fixed height, each with a description, a background
 * image and a button. A row view is inflated only when the list has none to recycle, and its child
 * views are cached in a ViewHolder kept as the row's tag. The button builds a promo UserOrder for
 * the ad's service location and opens MainActivity with it under the "uo_key" extra.
 */
package pl.com.jaldetra.tservices.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import pl.com.jaldetra.base.objects.Advertising;
import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.ImageLoaderHelper;
import pl.com.jaldetra.tservices.MainActivity;
import pl.com.jaldetra.tservices.R;

public class AdvListAdapter extends ArrayAdapter<Advertising> {
    /**
     * Row height applied to every bound row through its layout params, overriding the height in
     * the item layout.
     */
    private int itemHeight;
    private List<Advertising> listAdv;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ViewPagerListener listener;

    public AdvListAdapter(Context context, int resource, int itemHeight,
	    List<Advertising> objects, ViewPagerListener listener) {
	super(context, resource, objects);
	this.listAdv = objects;
	this.listener = listener;
	this.itemHeight = itemHeight;
	imageLoader = ImageLoaderHelper.getImageLoader(getContext());
	options = ImageLoaderHelper.getDisplayImageOptions();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
	final Advertising item = getItem(position);

	ViewHolder holder = null;
	// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups run
	// once per inflated view.
	if (row == null) {
	    holder = new ViewHolder();

	    row = LayoutInflater.from(getContext()).inflate(
		    R.layout.li_adv_item, parent, false);
	    holder.image = (ImageView) row.findViewById(R.id.image);
	    holder.logo = (ImageView) row.findViewById(R.id.logo);
	    holder.desc = (TextView) row.findViewById(R.id.desc);
	    holder.btn = (Button) row.findViewById(R.id.btn);
	    row.setTag(holder);
	} else
	    holder = (ViewHolder) row.getTag();

	// Without a description the text is cleared, so a reused row does not keep another ad's.
	if (item.getDescription() != null)
	    holder.desc.setText(item.getDescription());
	else
	    holder.desc.setText("");

	// A missing photo name sets a transparent image, so a recycled row does not keep the previous
	// ad's picture.
	if (item.getPhoto_name() == null)
	    holder.image.setImageResource(android.R.color.transparent);
	else
	    ImageLoaderHelper.loadAdvBackImg(holder.image, item.getPhoto_name());

	// The listener is replaced on every bind and captures this position's item, so a recycled
	// button always orders the ad it currently shows.
	holder.btn.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (item != null) {
		    // Start a promo order for the advertised service location
		    UserOrder uo = new UserOrder();
		    uo.setPromoOrder(true);
		    uo.setService_location(item.getService_location());
		    Intent i = new Intent(getContext(), MainActivity.class);
		    // putExtra accepts only Serializable or Parcelable objects here, so UserOrder must be
		    // one of them for this call to compile.
		    i.putExtra("uo_key", uo);
		    getContext().startActivity(i);
		}
	    }
	});

	row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
		itemHeight));

	return row;
    }

    /**
     * Caches the row's child views so rebinding skips view lookups.
     */
    static class ViewHolder {
	ImageView image;
	ImageView logo;
	TextView desc;
	Button btn;
    }
}
