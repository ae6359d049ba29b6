/*
 * Drives the two-page pager inside one rating row for a single order. Page one shows the
 * underlined order number, the provider logo and background, and a button that moves the pager to
 * page two. Page two holds the rating bar, the comment box and the confirm button. One onClick
 * handles every tap by view id, either advancing the pager, opening order details, or validating
 * the rating and sending it through the engine's client. The result of that request goes to the
 * listener handed in by the list adapter.
 */
package pl.com.jaldetra.tservices.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.ImageLoaderHelper;
import pl.com.jaldetra.tservices.OrderDetailsActivity;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices_client.TServicesClient;
import pl.com.jaldetra.tservices_client.listener.OnSLRatingListener;
import pl.com.jaldetra.utils.CustomToast;

public class RateLocationPagerAdapter extends PagerAdapter implements View.OnClickListener{
    public static final String TAG = RateLocationPagerAdapter.class.getSimpleName();
    private OnSLRatingListener listener;
    private Context context;
    /**
     * Latest views inflated for each page; the confirm handler reads the rating bar, comment and
     * progress bar from page2.
     */
    private View page1, page2;

    private ViewPager viewPager;
    private UserOrder uo;
    private HashMap<Integer, Integer> imgMap;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    public int getCount() {
        return 2;
    }

    public RateLocationPagerAdapter(Context context, ViewPager viewPager, UserOrder uo, HashMap<Integer, Integer> imgMap,
                                    ImageLoader imageLoader, DisplayImageOptions options, OnSLRatingListener listener) {
        this.context = context;
        this.viewPager = viewPager;
        this.uo = uo;
        this.listener = listener;
        this.imgMap = imgMap;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // Position 0 is the summary page, and any other position builds the rating page.
        switch (position){
            case 0:
                return getPage1(collection);
            default:
                return getPage2(collection);
        }
    }

    private Object getPage1(ViewGroup collection) {
        page1 = LayoutInflater.from(context).inflate(R.layout.li_rate_sl_list_item1, null);
        page1.findViewById(R.id.button).setOnClickListener(this);
        final TextView tv = (TextView) page1.findViewById(R.id.order_number);
        tv.setOnClickListener(this);
        // The OR keeps the text's existing paint flags while adding the underline.
        tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The order id is appended to the prefix string, and the combined text is parsed as HTML.
        tv.setText(Html.fromHtml(context.getString(R.string.order_number_prefix) + uo.getOrder_id()));

        final ImageView logoProv = (ImageView) page1.findViewById(R.id.logo);
        // With no photo name the logo is set to transparent, so no image is loaded.
        if (uo.getService_location().getPhoto_name() == null)
            logoProv.setImageResource(android.R.color.transparent);
        else {
            ImageLoaderHelper.setProvImg(logoProv, uo.getService_location().getPhoto_name());
        }

        final ImageView imageProv = (ImageView) page1.findViewById(R.id.image);
        // Without a background number a default drawable is shown; otherwise ImageLoaderHelper
        // loads the image for that number.
        if (uo.getService_location().getBackground_num() == null) {
            imageProv.setBackgroundResource(R.drawable.empty_prov_back);
        } else {
            ImageLoaderHelper.setBackMProvImg(imageProv, uo.getService_location().getBackground_num());
        }
        ((ViewPager) collection).addView(page1);
        return page1;
    }

    private Object getPage2(ViewGroup collection) {
        page2 = LayoutInflater.from(context).inflate(R.layout.li_rate_sl_list_item2, null);
        // Both pages register this adapter as click listener, and both number views share the
        // order_number id, so a tap on either one opens the same details screen.
        page2.findViewById(R.id.button_confirm).setOnClickListener(this);
        final TextView tv = (TextView) page2.findViewById(R.id.order_number);
        tv.setOnClickListener(this);
        tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv.setText(Html.fromHtml(context.getString(R.string.order_number_prefix) + uo.getOrder_id()));
        ((ViewPager) collection).addView(page2);
        return page2;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                viewPager.setCurrentItem(1);
                break;
            case R.id.order_number:
                Intent i = new Intent(context, OrderDetailsActivity.class);
                i.putExtra("order_id_key", uo.getOrder_id());
                context.startActivity(i);
                break;
            case R.id.button_confirm:

                // Guards against reading inputs from a second page that has not been inflated; the
                // toast tells the user that rating failed.
                if (page2 == null) {
                    CustomToast.makeText(context, R.string.problem_with_rating, Toast.LENGTH_SHORT).show();
                    return;
                }
                RatingBar ratingBar = (RatingBar) page2.findViewById(R.id.rating_bar);
                EditText comment = (EditText) page2.findViewById(R.id.comment);
                ProgressBar progress = (ProgressBar) page2.findViewById(R.id.progress_bar);
                if (ratingBar == null || comment == null) {
                    CustomToast.makeText(context, R.string.problem_with_rating, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a rating above zero passes, and the comment text is sent as typed, whether
                // empty or not.
                if (!validateRate(ratingBar.getRating(), comment.getText().toString())) {
                    CustomToast.makeText(context, R.string.please_input_correct_rate, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The progress bar is shown, and the line below clears the confirm button's label
                // while the request runs.
                if (progress != null) {
                    progress.setVisibility(View.VISIBLE);
                }
                ((Button)v).setText("");
                // The bar's value is rounded to a whole number, so 3.5 becomes 4 and 2.4 becomes
                // 2; the listener receives the outcome of the request.
                Engine.get_tServicesClient().rateOrder(Engine.getGUID(), Engine.getToken(), uo.getOrder_id(), Math.round(ratingBar.getRating()), comment.getText().toString(), listener);
                break;
        }
    }

    public boolean validateRate(float rating, String comment) {
        if (rating <= 0) {
            return false;
        } else return true;
    }

    /**
     * Looks the background number up in imgMap and sets the mapped drawable; a location without a
     * number uses key 0, and a key with no entry leaves the background unchanged.
     */
    public void setBackgroundImage(ImageView imageView, ServiceLocation location, HashMap<Integer, Integer> imgMap) {
        Integer resId = 0;
        if (location.getBackground_num() != null) {
            resId = uo.getService_location().getBackground_num();
        }
        Integer imgId = imgMap.get(resId);
        if (imgId != null) {
            imageView.setBackgroundResource(imgId);
        }
    }

    public void setImage(ImageView imageView, ServiceLocation location) {
        // The photo name is appended to the client's logo base URL, and the shared loader and
        // options then fetch and display the image.
        String url = TServicesClient.getLogoUrl() + location.getPhoto_name();
        imageLoader.displayImage(url, imageView, options);
    }

}
