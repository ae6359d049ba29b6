/*
 * Builds the pages shown inside one rating row for a single user order. Position 0 inflates a
 * read-only summary with the stored comment, star rating, logo and background. Any other position
 * gets the rating entry page. Each page is added to the pager and kept in a field so onClick can
 * later read its widgets. onClick handles three view ids: one moves the pager to index 1, one
 * validates the entered rating and sends it through the service client with the listener, and one
 * opens the order details screen.
 */
package pl.com.jaldetra.tservices.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.ImageLoaderHelper;
import pl.com.jaldetra.tservices.OrderDetailsActivity;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices_client.listener.OnSLRatingListener;
import pl.com.jaldetra.utils.CustomToast;

public class RatedLocationPagerAdapter extends PagerAdapter implements OnClickListener {
	private Context context;
	private UserOrder uo;
	public static final String TAG = RatedLocationPagerAdapter.class.getSimpleName();
	private ViewPager viewPager;
	private OnSLRatingListener listener;

	@Override
	public int getCount() {
		// Only one page is reported, so the pager asks instantiateItem for position 0 alone.
		return 1;
	}

	public RatedLocationPagerAdapter(Context context, ViewPager viewPager, UserOrder uo, OnSLRatingListener listener) {
		this.context = context;
		this.viewPager = viewPager;
		this.uo = uo;
		this.listener = listener;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {

		Object view;

		// Position 0 is the summary page, while 1 and every other value fall through to the rating
		// entry page.
		switch (position) {
		case 0:
			view = getPage1(collection);
			break;
		case 1:
		default:
			view = getPage2(collection);
			break;
		}

		return view;
	}

	private View page1;

	private Object getPage1(ViewGroup collection) {
		page1 = LayoutInflater.from(context).inflate(
				R.layout.li_rated_sl_list_item, null);
		TextView tv = (TextView) page1.findViewById(R.id.comment);
		tv.setText(uo.getOrder_rate().getComment());
		tv.setSelected(true);
		RatingBar ratingBar = (RatingBar)page1.findViewById(R.id.rating_bar);
		ratingBar.setIsIndicator(true);
		// intValue truncates the stored rate, so a rate of 4.7 shows as 4 stars.
		ratingBar.setRating(uo.getOrder_rate().getRate().intValue());

		ImageView logoProv = (ImageView) page1.findViewById(R.id.logo);
		// Without a photo name the logo is set to transparent instead of being loaded.
		if (uo.getService_location().getPhoto_name() == null) {
			logoProv.setImageResource(android.R.color.transparent);
		} else {
			ImageLoaderHelper.setProvImg(logoProv, uo
					.getService_location().getPhoto_name());

		}

		ImageView imageProv = (ImageView) page1.findViewById(R.id.image);
		if (uo.getService_location().getBackground_num() == null) {
			imageProv.setBackgroundResource(R.drawable.empty_prov_back);
		} else {
			ImageLoaderHelper.setBackMProvImg(imageProv, uo
					.getService_location().getBackground_num());

		}

		((ViewPager) collection).addView(page1);
		return page1;

	}
	
	private View page2;

	private Object getPage2(ViewGroup collection) {
		page2 = LayoutInflater.from(context).inflate(
				R.layout.li_rate_sl_list_item2, null);
		TextView tv = (TextView)page2.findViewById(R.id.order_number);
		tv.setOnClickListener(this);
		// ORing in the underline flag keeps every paint flag already set on the text.
		tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		((ViewPager) collection).addView(page2);
		
		return page2;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		// Each page key is the inflated view itself, so an identity comparison matches a view to
		// its key.
		return v == o;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.button:
			viewPager.setCurrentItem(1);
			break;
			
			case R.id.button_confirm:{
				
				// page2 exists only after the entry page has been instantiated; without it there
				// are no widgets to read, so an error toast is shown.
				if(page2 != null){
					
					RatingBar ratingBar = (RatingBar)page2.findViewById(R.id.rating_bar);
					EditText comment = (EditText)page2.findViewById(R.id.comment);
					ProgressBar progress = (ProgressBar)page2.findViewById(R.id.progress_bar);
					
					if(ratingBar == null || comment == null){
						CustomToast.makeText(context, R.string.problem_with_rating, Toast.LENGTH_SHORT).show();
						break;
					}
					// A rating of 0 fails here and stops before any request, while an empty
					// comment is accepted.
					if (!validateRate(ratingBar.getRating(), comment.getText().toString())) {
						CustomToast.makeText(context, R.string.please_input_correct_rate, Toast.LENGTH_SHORT).show();
						break;
		
					}
					// The progress bar may be missing from the layout. When present it is shown
					// while the request runs. The rating sent is rounded, so 3.5 stars goes out as
					// 4.
					if(progress != null){
						progress.setVisibility(View.VISIBLE);
					}
					((Button)v).setText("");
						// rate
					Engine.get_tServicesClient().rateOrder(Engine.getGUID(), Engine.getToken(),uo.getOrder_id(), Math.round(ratingBar.getRating()), comment.getText().toString(), listener);
					
				} else {
					
					CustomToast.makeText(context, R.string.problem_with_rating, Toast.LENGTH_SHORT).show();
				}
				
			}
				break;
				
			case R.id.order_number:{
				Intent i = new Intent(context, OrderDetailsActivity.class);
				// The details screen receives the order id under the key order_id_key.
				i.putExtra("order_id_key", uo.getOrder_id());
				context.startActivity(i);
				
			}break;
		}

	}

	public boolean validateRate(float rating, String comment) {
		if (rating <= 0) {
			return false;
		}
		return true;
	}

}
