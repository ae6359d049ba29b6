package pl.com.jaldetra.tservices.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.com.jaldetra.base.objects.ServiceItem;
import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.ImageLoaderHelper;
import pl.com.jaldetra.tservices.PriceCalculator;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.TStringFormatter;

/**
 * Rows of service locations to choose from: logo, name, rating and the location's price (with
 * transport) for the items with a quantity. The row's button chooses the location through the
 * listener; a tap elsewhere on the row is left to the list's own item click listener.
 */
public class SLListAdapter extends ArrayAdapter<ServiceLocation> {

    private ArrayList<ServiceItem> listItems;
    private ViewPagerListener listener;

    public SLListAdapter(Activity activity, int resource,
	    List<ServiceLocation> objects, ArrayList<ServiceItem> listItems,
	    ViewPagerListener listener) {
	super(activity, resource, objects);
	this.listItems = listItems;
	this.listener = listener;
	// Prices are set on the locations now, so a sort by price right after this finds them.
	for (ServiceLocation sl : objects) {
	    PriceCalculator.calculatePriceWithTransport(
		    Engine.getActiveListServiceItems(listItems), sl);
	}
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
	final ServiceLocation item = getItem(position);

	ViewHolder holder = null;
	if (row == null) {
	    holder = new ViewHolder();

	    row = LayoutInflater.from(getContext()).inflate(
		    R.layout.li_service_location_item, parent, false);
	    holder.logo = (ImageView) row.findViewById(R.id.logo);
	    holder.name = (TextView) row.findViewById(R.id.name);
	    holder.rating = (RatingBar) row.findViewById(R.id.rating_bar);
	    holder.price = (TextView) row.findViewById(R.id.price);
	    holder.btn = (Button) row.findViewById(R.id.btn);
	    row.setTag(holder);
	} else
	    holder = (ViewHolder) row.getTag();

	// With no photo the logo is cleared, so a recycled row does not keep another location's logo.
	if (item.getPhoto_name() == null)
	    holder.logo.setImageResource(android.R.color.transparent);
	else
	    ImageLoaderHelper.setProvImg(holder.logo, item.getPhoto_name());

	holder.name.setText(item.getLocation_name() == null ? "" : item.getLocation_name());
	holder.rating.setRating(item.getRate() == null ? 0f : item.getRate().floatValue());

	// Worked out again on every bind, since quantities may have changed since the last one.
	double price = PriceCalculator.calculatePriceWithTransport(
		Engine.getActiveListServiceItems(listItems), item);
	holder.price.setText(TStringFormatter.formatPrice(getContext(), price));

	// Replaced on every bind, so the button always chooses the location now shown in the row.
	holder.btn.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (listener != null)
		    listener.goNext(item);
	    }
	});

	return row;
    }

    static class ViewHolder {
	ImageView logo;
	TextView name;
	RatingBar rating;
	TextView price;
	Button btn;
    }
}
