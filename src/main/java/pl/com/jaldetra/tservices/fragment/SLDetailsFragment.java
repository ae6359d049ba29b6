/*
 * Shows one service location's details (phone, email, address, description, rating, images), a
 * paged list of its comments and a favourite toggle. setServiceLocation stores the location,
 * requests a page of comments and fills the views through invalidate, which skips any view that is
 * still null. On resume, an online, logged-in user's favourite ids are fetched to decide the
 * favourite button's label. Client callbacks touch the UI through the inherited handler or
 * runOnUiThread. The paging fields start and total are shared between onClick and
 * onCommentsReceived, and btn_next hands the location back to the caller as the activity result.
 */
package pl.com.jaldetra.tservices.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.FavouriteLocationTotal;
import pl.com.jaldetra.base.objects.LocationRate;
import pl.com.jaldetra.base.objects.LocationRateTotal;
import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.tservices.AppProperties;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.EngineHelper;
import pl.com.jaldetra.tservices.ImageLoaderHelper;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.TStringFormatter;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices_client.listener.OnAddDeleteFavoriteListener;
import pl.com.jaldetra.tservices_client.listener.OnFavouriteDownloadListener;
import pl.com.jaldetra.tservices_client.listener.OnSLCommReceivedListener;
import pl.com.jaldetra.utils.CustomToast;
import pl.com.jaldetra.widget.TBar;

public class SLDetailsFragment extends BaseFragment implements View.OnClickListener,
		OnAddDeleteFavoriteListener, OnFavouriteDownloadListener,
		OnSLCommReceivedListener {

	private Activity activity;
	private ViewPagerListener listener;
	private View v;
	private Button btnNext;
	private TextView tvPhone, tvCell, tvMail, tvAddresss, tvRate,
			tvRateValue, tvDescription, tvComments;
	private RatingBar rating;
	private ImageView imageProvider, logoProvider;
	private View imgLay;
	/**
	 * Page size for comment requests; each tap on the comments link advances start by this amount.
	 */
	private final int INTERVAL = 5;

	private ServiceLocation serviceLocation = null;
	private LinearLayout listCommentsLay = null;
	private Button btnFavorite;
	private boolean isFavourite = false;
	private ProgressDialog pDialog;
	private ProgressBar favProgressBar;
	/**
	 * Offset of the most recently requested comment page.
	 */
	private int start = 0;
	/**
	 * Comment count reported by the server; null until the first comments reply arrives.
	 */
	private Long total = null;
	private TBar tbar;

	public ServiceLocation getServiceLocation() {
		return serviceLocation;
	}

	/**
	 * The location must be non-null because its id is read at once. The comment request uses the
	 * current start value, so calling this again after paging requests from that offset rather
	 * than from zero.
	 */
	public void setServiceLocation(ServiceLocation service_location) {
		serviceLocation = service_location;
		Engine.get_tServicesClient().getServiceLocationComments(
				service_location.getService_location_id(),
				start, INTERVAL, this);
		invalidate();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		if (activity instanceof ViewPagerListener)
			listener = (ViewPagerListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.f_service_location_details, container,
				false);
		findViews();
		ViewTreeObserver vto = v.getViewTreeObserver();
		// Runs after layout, when the root height is known, and sizes the image area to a third of
		// it; for example, a 1200 px root gives a 400 px image area. The listener removes itself,
		// so the resize happens only once.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {

				int itemSize = v.getHeight() / 3;

				LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) imgLay.getLayoutParams();
				p.height = itemSize;
				imgLay.setLayoutParams(p);

				ViewTreeObserver obs = v.getViewTreeObserver();
				// removeOnGlobalLayoutListener exists from Jelly Bean on; older releases only
				// offer the deprecated name.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					obs.removeOnGlobalLayoutListener(this);
				} else {
					obs.removeGlobalOnLayoutListener(this);
				}
			}
		});
		pDialog = new ProgressDialog(activity);
		pDialog.setMessage(getString(R.string.load));
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The favourite spinner stays visible until onFavouriteIdDownload or
		// onFavouriteDownloadFailed hides it.
		if (Engine.isOnline() && Engine.getGUID() > 0) {
			Engine.get_tServicesClient().getFavouriteIds(Engine.getGUID(),
					Engine.getToken(), 0, 999, this);
			favProgressBar.setVisibility(View.VISIBLE);

		}
	}

	public void findViews() {
		tbar = (TBar) v.findViewById(R.id.tbar);
		tbar.getBtnLeft().setOnClickListener(this);
		tbar.getLogo().setVisibility(View.INVISIBLE);
		if(Engine.getFictionMode()) tbar.getExtraText().setVisibility(View.VISIBLE);
		
		imageProvider = (ImageView) v.findViewById(R.id.prov_image);
		logoProvider = (ImageView) v.findViewById(R.id.prov_logo);
		imgLay = v.findViewById(R.id.image_lay);
		tvPhone = (TextView) v.findViewById(R.id.tv_phone);
		tvCell = (TextView) v.findViewById(R.id.tv_cell_phone);
		tvMail = (TextView) v.findViewById(R.id.tv_mail);
		tvAddresss = (TextView) v.findViewById(R.id.tv_address);
		tvDescription = (TextView) v.findViewById(R.id.tv_description);
		tvRate = (TextView) v.findViewById(R.id.tv_rate);
		rating = (RatingBar) v.findViewById(R.id.rating_bar);

		btnFavorite = (Button) v.findViewById(R.id.btn_favorite);
		btnFavorite.setOnClickListener(this);
		// The label stays blank until the favourite state is known.
		btnFavorite.setText("");
		btnNext = (Button) v.findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		listCommentsLay = (LinearLayout) v.findViewById(R.id.comments_list_lay);
		tvComments = (TextView) v.findViewById(R.id.comments);
		tvComments
				.setText(Html.fromHtml(tvComments.getText() + ""));
		tvComments.setOnClickListener(this);
		favProgressBar = (ProgressBar) v.findViewById(R.id.fav_progress_bar);
	}

	public void invalidate() {
		// Each view is set only when both its value and the view exist; a missing value leaves the
		// view's previous content unchanged.
		if (serviceLocation != null) {

			if (serviceLocation.getPhone() != null && tvPhone != null)
				tvPhone.setText(serviceLocation.getPhone());
			if (serviceLocation.getPhone() != null && tvCell != null)
				tvCell.setText(serviceLocation.getPhone());
			if (serviceLocation.getEmail() != null && tvMail != null)
				tvMail.setText(serviceLocation.getEmail());
			// The address is shown only when street, post code and city are all present: the
			// street on the first line, then post code and city.
			if (serviceLocation.getStreet() != null
					&& serviceLocation.getCity() != null
					&& serviceLocation.getPost_code() != null && tvAddresss != null)
				tvAddresss.setText(Html.fromHtml(serviceLocation.getStreet()
						+ "<br> " + serviceLocation.getPost_code() + " "
						+ serviceLocation.getCity()));
			if (serviceLocation.getDescription() != null && tvDescription != null) {
				tvDescription
						.setText(Html.fromHtml(serviceLocation.getDescription()));
			}
			if (serviceLocation.getLocation_name() != null && tbar != null && tbar.getLogoText()!=null) {
				tbar.getLogoText()
						.setText(
								TStringFormatter
										.getTBarProviderName(serviceLocation
												.getLocation_name()));
				tbar.getLogoText().setVisibility(View.VISIBLE);
			}		
			if (serviceLocation.getRate() != null && tvRate != null
					&& rating != null) {
				tvRate.setText(serviceLocation.getRate() + "");
				rating.setRating(serviceLocation.getRate().floatValue());
			}
			// Like the fields above, the image views are filled only once findViews has run.
			if (imageProvider == null || logoProvider == null)
				return;
			// Without a background number the placeholder drawable is used; without a photo name
			// the logo is cleared to transparent.
			if (serviceLocation.getBackground_num() != null)
				ImageLoaderHelper.setBackLProvImg(imageProvider,
						serviceLocation.getBackground_num());
			else
				imageProvider.setBackgroundResource(R.drawable.empty_prov_back);
			if (serviceLocation.getPhoto_name() != null)
				ImageLoaderHelper.setProvImg(logoProvider,
						serviceLocation.getPhoto_name());
			else
				logoProvider.setImageResource(android.R.color.transparent);

		}
	}

	protected void onBackPressed() {
		getActivity().finish();
	}
	
	public void hideButtons(){
		btnNext.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// Returns the location under "sl_key". When the activity is nested in a parent, the
			// result is set on the parent instead.
			Intent intent = new Intent();
			intent.putExtra("sl_key",
					serviceLocation);
			if (getActivity().getParent() == null) {
				getActivity().setResult(
						AppProperties.GlobalConstants.SUCCESS.ordinal(),
						intent);
			} else {
				getActivity().getParent().setResult(
						AppProperties.GlobalConstants.SUCCESS.ordinal(),
						intent);
			}
			getActivity().finish();
			break;
		case R.id.btn_favorite:
			if (Engine.isOnline()) {
				// Favourites need a positive GUID; zero or less gets the login-required toast and
				// no request.
				if (Engine.getGUID() <= 0) {
					CustomToast
							.makeText(activity,
									R.string.option_available_after_logging,
									Toast.LENGTH_SHORT).show();
					return;
				}
				// isFavourite decides whether this tap adds or deletes the favourite.
				if (!isFavourite) {
					Engine.get_tServicesClient().addFavoriteProvider(
							Engine.getGUID(), Engine.getToken(),
							serviceLocation.getService_location_id(), this);
				} else {
					Engine.get_tServicesClient().deleteFavoriteProvider(
							Engine.getGUID(), Engine.getToken(),
							serviceLocation.getService_location_id(), this);
				}
				// Dismissed in onAddFavorite or onDeleteFavorite.
				pDialog.show();
			} else {
				EngineHelper.notifyInternetConnectionNotAvailable(activity);
			}
			break;
		case R.id.comments:
			if (Engine.isOnline()) {
				// When the next offset would reach total, start is clamped to total and no request
				// is sent. With a total of 12, taps move start from 0 to 5, then to 10; the next
				// tap sees 15 >= 12, sets start to 12 and stops. While total is still null, every
				// tap sends a request.
				if (total != null && (start + INTERVAL) >= total) {
					start = total.intValue();
					break;
				}
				start += INTERVAL;
				Engine.get_tServicesClient().getServiceLocationComments(
						serviceLocation.getService_location_id(), start,
						INTERVAL, this);
			}
			break;
		case R.id.btn_left:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	@Override
	public void onAddFavorite(final int status) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any status from 1 to 8 counts as success; other values show the failure toast
				// and leave isFavourite unchanged.
				if (status > 0 && status < 9) {
					CustomToast.makeConfirmText(activity,
							R.string.favourite_add_succesfully,
							Toast.LENGTH_SHORT).show();
					btnFavorite.setText(R.string.delete_favorite);
					isFavourite = true;
				} else {
					CustomToast.makeText(activity,
							R.string.favourite_add_failed,
							Toast.LENGTH_SHORT).show();
				}
				pDialog.dismiss();
			}
		});

	}

	@Override
	public void onDeleteFavorite(final int status) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (status > 0 && status < 9) {
					CustomToast
							.makeConfirmText(activity,
									R.string.favourite_delete_succesfully,
									Toast.LENGTH_SHORT).show();
					btnFavorite.setText(R.string.add_to_favorite);
					isFavourite = false;
				} else {
					CustomToast.makeText(activity,
							R.string.favourite_delete_failed,
							Toast.LENGTH_SHORT).show();
				}
				pDialog.dismiss();
			}
		});

	}

	@Override
	public void onFavouriteIdDownload(final FavouriteLocationTotal flt) {
		if (activity == null || handler == null)
			return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The location is marked as a favourite when its id equals any id in the returned
				// list; a null or empty reply changes nothing.
				if (flt != null && flt.getTotal() > 0) {
					for (ServiceLocation location : flt.getService_locations()) {
						if (serviceLocation != null
								&& location.getService_location_id().equals(
										serviceLocation
												.getService_location_id())) {
							isFavourite = true;
						}
					}
				}
				// The label reflects isFavourite whether or not the reply matched anything, and
				// the button becomes visible only here.
				if (isFavourite)
					btnFavorite.setText(R.string.delete_favorite);
				else
					btnFavorite.setText(R.string.add_to_favorite);

				favProgressBar.setVisibility(View.INVISIBLE);
				btnFavorite.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onFavouriteListDownload(
			ArrayList<ServiceLocation> listLocation) {

	}

	@Override
	public void onFavouriteDownloadFailed(ConnResult connResult,
			final int status) {
		if (activity == null || handler == null)
			return;
		final String errorPrefix = activity.getResources().getString(
				R.string.error_loading_favorite_locations);
		final String errorMessage = errorPrefix
				+ ErrorMessageFactory.createErrorMessage(activity, connResult);
		handler.post(new Runnable() {
			@Override
			public void run() {
				CustomToast.makeText(activity, errorMessage,
						Toast.LENGTH_LONG).show();
				favProgressBar.setVisibility(View.INVISIBLE);
				// On failure, the favourite button is hidden along with the spinner.
				btnFavorite.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void onCommentsReceived(final LocationRateTotal lrt) {
		if (activity == null || handler == null)
			return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (lrt != null) {
					// Rows are appended to those already in the list, so pages accumulate; rates
					// whose comment is null are skipped.
					total = lrt.getTotal();
					if (lrt.getLocation_rates() != null) {
						for (LocationRate rate : lrt.getLocation_rates()) {
							if (rate.getComment() != null) {
							
								RelativeLayout lay = (RelativeLayout) LayoutInflater
										.from(activity).inflate(
												R.layout.li_comments_item, null);
								((TextView) lay.findViewById(R.id.date))
										.setText(TStringFormatter
												.getDateWithTime(rate
														.getDate_rate().longValue()));
								((TextView) lay.findViewById(R.id.user))
										.setText(rate.getUname() + "");
								((TextView) lay.findViewById(R.id.comment))
										.setText(rate.getComment() + "");

								// 5 dp converted to pixels; a display density of 2.0 gives 10 px
								// of padding on each side.
								int pad = (int) (5 * activity.getResources()
										.getDisplayMetrics().density);
								lay.setPadding(pad, pad, pad, pad);
								listCommentsLay.addView(lay);
							}
						}
					}
					// The "more comments" text is built from start + INTERVAL against total,
					// replacing the link text after each page.
					tvComments.setText(Html
							.fromHtml(TStringFormatter.showMoreComments(
									activity, start + INTERVAL, total.longValue())));
				}
			}
		});
	}
}
