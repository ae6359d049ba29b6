/*
 * Lists user orders, giving each row one pager whose adapter shows that order's rating. Row views
 * are reused through a holder stored as the view's tag, and the rating listener is handed on to
 * every page adapter.
 */
package pl.com.jaldetra.tservices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices_client.listener.OnSLRatingListener;

public class RatedLocationListAdapter extends ArrayAdapter<UserOrder> {
	private OnSLRatingListener listener;
	
	private List<UserOrder> listUserOrders;

	final float scale;

	public RatedLocationListAdapter(Context context, int resource,
			List<UserOrder> objects, OnSLRatingListener listener) {
		super(context, resource, objects);
		this.listUserOrders = objects;
		this.listener = listener;

		scale = getContext().getResources().getDisplayMetrics().density;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		UserOrder item = getItem(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.li_rate_sl_item, parent, false);

			holder.pager = (CustomViewPager) convertView.findViewById(R.id.pager);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A new pager adapter is built on every bind, including reused rows, so the pager never
		// keeps the previous order's pages.
		holder.pager.setAdapter(new RatedLocationPagerAdapter(getContext(), holder.pager, item, listener));

		return convertView;
	}


	/**
	 * True only for a strictly positive rating and the comment is ignored, so 0 gives false and
	 * 0.5 gives true.
	 */
	public boolean validateRate(float rating, String comment) {
		if (rating <= 0) {
			return false;
		}
		return true;
	}

	static class ViewHolder {
		CustomViewPager pager;
	}
}
