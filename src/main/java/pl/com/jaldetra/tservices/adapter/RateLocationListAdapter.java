/*
 * Lists user orders, each row holding a small pager whose RateLocationPagerAdapter shows that
 * order and its rating form. The image map, loader and display options are fetched once in the
 * constructor and shared by the pager adapters of all rows, along with the rating listener.
 */
package pl.com.jaldetra.tservices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.ImageLoaderHelper;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices_client.listener.OnSLRatingListener;

public class RateLocationListAdapter extends ArrayAdapter<UserOrder> {
    private List<UserOrder> listUserOrders;
    final float scale;
    private HashMap<Integer, Integer> imgMap;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private OnSLRatingListener listener;

    public RateLocationListAdapter(Context context, int resource, List<UserOrder> objects, OnSLRatingListener listener) {
        super(context, resource, objects);
        listUserOrders = objects;
        this.listener = listener;
        imgMap = ImageLoaderHelper.getProvBackSMap(context);
        imageLoader = ImageLoaderHelper.getImageLoader(context);
        options = ImageLoaderHelper.getDisplayImageOptions();

        scale = getContext().getResources().getDisplayMetrics().density;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserOrder item = getItem(position);
        // The holder is created only together with a new row; a recycled row carries it in its
        // tag, which is read back below in both cases.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.li_rate_sl_item, parent, false);
            holder.pager = (CustomViewPager) convertView.findViewById(R.id.pager);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // A fresh pager adapter on each call, so a recycled row's pager is rebound to the order
        // now at this position rather than keeping the previous one.
        RateLocationPagerAdapter adapter
                = new RateLocationPagerAdapter(getContext(), holder.pager, item, imgMap, imageLoader, options, listener);

        holder.pager.setAdapter(adapter);

        return convertView;
    }

    /**
     * Accepts any rating above zero; the comment is not checked, so an empty comment passes.
     */
    public boolean validateRate(float rating, String comment) {
        if (rating <= 0) {
            return false;
        } else return true;
    }

    static class ViewHolder {
        CustomViewPager pager;
    }

}
