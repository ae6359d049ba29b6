/*
 * Binds ServiceLocation entries to fixed-height rows showing a logo over a background image, both
 * set through ImageLoaderHelper. A row view is inflated only when no recycled one is given, and
 * its two image views are cached in a ViewHolder stored as the row's tag.
 */
package pl.com.jaldetra.tservices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.tservices.ImageLoaderHelper;
import pl.com.jaldetra.tservices.R;

public class FavSLListAdapter extends ArrayAdapter<ServiceLocation> {

    /**
     * Row height in pixels applied to every bound row, overriding the height in the item layout.
     */
    private int itemHeight;
    private List<ServiceLocation> listServiceLocation;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ViewPagerListener listener;

    public FavSLListAdapter(Context context, int resource, int itemHeight,
	    List<ServiceLocation> objects, ViewPagerListener listener) {
	super(context, resource, objects);
	this.listServiceLocation = objects;
	this.listener = listener;
	this.itemHeight = itemHeight;
	imageLoader = ImageLoaderHelper.getImageLoader(getContext());
	options = ImageLoaderHelper.getDisplayImageOptions();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
	final ServiceLocation item = getItem(position);

	ViewHolder holder = null;
	// Recycled rows reuse the holder from their tag, so view lookups run once per inflated row.
	if (row == null) {
	    holder = new ViewHolder();

	    row = LayoutInflater.from(getContext()).inflate(
		    R.layout.li_fav_sl_list_item, parent, false);
	    holder.image = (ImageView) row.findViewById(R.id.image);
	    holder.logo = (ImageView) row.findViewById(R.id.logo);
	    row.setTag(holder);
	} else
	    holder = (ViewHolder) row.getTag();

	// A missing photo name sets a transparent logo, so a recycled row does not keep the previous
	// location's logo.
	if (item.getPhoto_name() == null)
	    holder.logo.setImageResource(android.R.color.transparent);
	else
	    ImageLoaderHelper.setProvImg(holder.logo, item.getPhoto_name());

	// A null background number falls back to the empty_prov_back drawable, set as the view's
	// background.
	if (item.getBackground_num() == null)
	    holder.image.setBackgroundResource(R.drawable.empty_prov_back);
	else
	    ImageLoaderHelper
		    .setBackLProvImg(holder.image, item.getBackground_num());

	// Width fills the list; height comes from itemHeight on every bind.
	row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
		itemHeight));

	return row;
    }

    /**
     * Caches the background and logo views of one row.
     */
    static class ViewHolder {
	ImageView image;
	ImageView logo;
    }
}
