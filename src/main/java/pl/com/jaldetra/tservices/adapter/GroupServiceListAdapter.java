package pl.com.jaldetra.tservices.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.com.jaldetra.base.objects.ServiceItem;
import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.PriceCalculator;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.TStringFormatter;
import pl.com.jaldetra.widget.TCount;

/**
 * Rows of the services of one group, each with its image, the min to max unit price over the
 * locations and a TCount quantity control. Items not available here (getAvailable() false) are
 * greyed out and marked as not offered, and their counter is hidden. Rows are itemSize tall when
 * itemSize > 0.
 */
public class GroupServiceListAdapter extends ArrayAdapter<ServiceItem> {

    static class ViewHolder {
	TextView name;
	TextView price;
	TextView unavailable;
	ImageView img;
	TCount count;
    }

    private int itemSize;
    private ArrayList<ServiceLocation> listServiceLocation;
    private HashMap<Integer, Integer> imgMap;
    private HashMap<String, String> unitNamesMap;
    private OnOrderListUpdated listener;
    private ArrayList<TCount> listCounts;

    public GroupServiceListAdapter(Context context, int resource, int itemSize,
	    List<ServiceItem> objects, ArrayList<ServiceLocation> listServiceLocation,
	    HashMap<Integer, Integer> imgMap, HashMap<String, String> unitNamesMap,
	    OnOrderListUpdated listener) {
	super(context, resource, objects);
	this.itemSize = itemSize;
	this.listServiceLocation = listServiceLocation;
	this.imgMap = imgMap;
	this.unitNamesMap = unitNamesMap;
	this.listener = listener;
	this.listCounts = new ArrayList<TCount>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	final ServiceItem item = getItem(position);
	final ViewHolder holder;

	if (convertView == null) {
	    holder = new ViewHolder();

	    convertView = LayoutInflater.from(getContext()).inflate(
		    R.layout.li_service_list_item, parent, false);
	    holder.name = (TextView) convertView.findViewById(R.id.name);
	    holder.price = (TextView) convertView.findViewById(R.id.price);
	    holder.unavailable = (TextView) convertView.findViewById(R.id.tv_unavailable);
	    holder.img = (ImageView) convertView.findViewById(R.id.img);
	    holder.count = (TCount) convertView.findViewById(R.id.tcount);
	    listCounts.add(holder.count);

	    convertView.setTag(holder);
	} else
	    holder = (ViewHolder) convertView.getTag();

	// Reset to the collapsed state, so a recycled row does not keep another item's open counter.
	holder.count.setCollapsed(true);

	holder.name.setText(item.getItem_name());

	// The map is keyed by the server item id; an item without a picture gets the default one.
	Integer resId = null;
	if (imgMap != null && item.getItem_id() != null)
	    resId = imgMap.get(item.getItem_id().intValue());
	holder.img.setImageResource(resId != null ? resId : R.drawable.garnitur3cz);

	// Unit price range over all locations, e.g. "12.00 - 15.00 zł / kg". Unit names may hold
	// HTML (m<sup>2</sup>), as may the range format.
	double priceMin = PriceCalculator.findMinPrice(item, listServiceLocation);
	double priceMax = PriceCalculator.findMaxPrice(item, listServiceLocation);
	String price = TStringFormatter.getBasketPriceRange(getContext(), priceMin, priceMax);
	String unit = unitNamesMap == null ? null : unitNamesMap.get(item.getUnit_name());
	if (unit != null)
	    price += " / " + unit;
	holder.price.setText(Html.fromHtml(price));

	// As in OrderActivity, a null flag counts as not available.
	boolean available = Boolean.TRUE.equals(item.getAvailable());
	float alpha = available ? 1f : 0.4f;
	holder.name.setAlpha(alpha);
	holder.price.setAlpha(alpha);
	holder.img.setAlpha(alpha);
	holder.unavailable.setVisibility(available ? View.GONE : View.VISIBLE);
	holder.count.setVisibility(available ? View.VISIBLE : View.INVISIBLE);

	holder.count.setValue(item.getQuantity());

	// Replaced on every bind so the callbacks act on this row's item and holder.
	holder.count.setListener(new TCount.BasketListener() {

	    @Override
	    public void onBasketValueChanged(int v) {
		item.setQuantity(v);
		// The set of touched items is what OrderActivity and the basket count from.
		Engine.getListItems().add(item);
		if (listener != null)
		    listener.invalidatePriceList();

		// Only the counter just changed stays open.
		for (TCount tCount : listCounts) {
		    if (tCount != holder.count)
			tCount.collapse();
		}
	    }

	    @Override
	    public void onBasketExpand() {
	    }

	    @Override
	    public void onBasketCollapsed() {
	    }
	});

	if (itemSize > 0)
	    convertView.setLayoutParams(new AbsListView.LayoutParams(
		    AbsListView.LayoutParams.MATCH_PARENT, itemSize));

	return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
	// Rows change only through their counter.
	return false;
    }

    /**
     * Called after every quantity change, so the host can refresh its price range and basket count.
     */
    public interface OnOrderListUpdated {
	public void invalidatePriceList();
    }
}
