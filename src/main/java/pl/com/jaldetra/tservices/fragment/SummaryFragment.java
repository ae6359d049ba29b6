/*
 * Shows a read-only summary of a user order and, on confirm, submits it. onCreateView stores the
 * activity, binds views in findViews, reads the order and super group from the activity intent,
 * then fills the screen in invalidateViews. Confirming either finishes at once in fiction mode or
 * runs placeOrder, which builds a trimmed order and hands it to a background task. That task
 * registers with GCM and then calls Engine's client, which reports back through the
 * OnStatusOrderReceivedListener callbacks. The callbacks post to handler to finish the activity or
 * re-enable the confirm button.
 */
package pl.com.jaldetra.tservices.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import pl.com.jaldetra.base.objects.DeliveryDate;
import pl.com.jaldetra.base.objects.InvoiceAddress;
import pl.com.jaldetra.base.objects.PickupDate;
import pl.com.jaldetra.base.objects.ServiceItem;
import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.base.objects.SuperGroup;
import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.AppProperties;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.EngineHelper;
import pl.com.jaldetra.tservices.ImageLoaderHelper;
import pl.com.jaldetra.tservices.OrderActivity;
import pl.com.jaldetra.tservices.PriceCalculator;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.TExecutionTypeValidator;
import pl.com.jaldetra.tservices.TStringFormatter;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices_client.listener.OnStatusOrderReceivedListener;
import pl.com.jaldetra.utils.CustomToast;
import pl.com.jaldetra.widget.TBar;

/**
 * Serves as its own click listener and passes itself to finishOrder as the order-status listener.
 */
public class SummaryFragment extends NewOrderBaseFragment implements View.OnClickListener, OnStatusOrderReceivedListener {
	public static final String TAG = SummaryFragment.class.getSimpleName();

	/**
	 * Set in onCreateView before findViews, which already calls activity.getString; the status
	 * callbacks return early while it is null.
	 */
	private Activity activity;

	/**
	 * Root view inflated in onCreateView; every findViewById in findViews reads from it.
	 */
	private View v;

	private TBar tbar;
	private Button btnNext;
	private TextView serviceLocation,price,priceWithoutPromo;
	private LinearLayout serviceItemsLayout;
	private TextView pickupAddress1, pickupAddress2, deliveryAddress1, deliveryAddress2;
	private TextView pickupDay, deliveryDay;
	private TextView pickupTime, deliveryTime,tvPickupDate,tvPickupTime,tvPickupAddress;
	private TextView paymentType, invoice, info;

	private ProgressBar progressBar;

	private ViewPagerListener listener;

	/**
	 * Order read from the "uo_key" intent extra; when it is null, invalidateViews fills nothing.
	 */
	private UserOrder uo;
	/**
	 * Read from the "sg_key" intent extra; used only to pick the label of the transport row.
	 */
	private SuperGroup sg;

	private View priceWithoutPromoLayout,fullDeliveryLayout,providerLayout;
	private ImageView provImage,provLogo;
	// gcm
	private GoogleCloudMessaging gcm;
	/**
	 * Registration id from the last GCM register call in the background task, also written onto
	 * the order's user.
	 */
	private String regId;
	// end gcm

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.f_summary_fragment, container, false);
		// Must run before findViews, which reads strings through activity.
		activity = getActivity();

		findViews();
		// listener stays null when the host activity does not implement ViewPagerListener.
		if (activity instanceof ViewPagerListener) {
			listener = (ViewPagerListener) activity;
		}

		// Missing extras give null here, so invalidateViews skips all filling.
		uo = (UserOrder) activity.getIntent().getSerializableExtra("uo_key");
		sg = (SuperGroup) activity.getIntent().getSerializableExtra("sg_key");

		invalidateViews();

		return v;
	}

	public void findViews() {
		tbar = (TBar) v.findViewById(R.id.tbar);
		tbar.getLogo().setVisibility(View.INVISIBLE);
		tbar.getLogoText().setText(R.string.your_basket);
		tbar.getBtnLeft().setOnClickListener(this);

		// Replaces the your_basket title set above, so summary_order is the text shown.
		tbar.getLogoText().setText(activity.getString(R.string.summary_order));

        // set fiction mode
        if (Engine.getFictionMode()) {
            // Fiction mode only shows the extra bar text here; onClick also skips the network
            // request in this mode.
            tbar.getExtraText().setVisibility(View.VISIBLE);
        }

		btnNext = (Button) v.findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		serviceLocation = (TextView) v.findViewById(R.id.service_location);
		price = (TextView) v.findViewById(R.id.price);
		serviceItemsLayout = (LinearLayout) v.findViewById(R.id.service_items_layout);
		pickupAddress1 = (TextView) v.findViewById(R.id.edt_pickup_address1);
		pickupAddress2 = (TextView) v.findViewById(R.id.edt_pickup_address2);
		deliveryAddress1 = (TextView) v.findViewById(R.id.edt_delivery_address1);
		deliveryAddress2 = (TextView) v.findViewById(R.id.edt_delivery_address2);
		pickupDay = (TextView) v.findViewById(R.id.edt_pickup_day);
		pickupTime = (TextView) v.findViewById(R.id.edt_pickup_time);
		deliveryDay = (TextView) v.findViewById(R.id.edt_delivery_day);
		deliveryTime = (TextView) v.findViewById(R.id.edt_delivery_time);
		paymentType = (TextView) v.findViewById(R.id.edt_payment_type);
		invoice = (TextView) v.findViewById(R.id.edt_invoice);
		info = (TextView) v.findViewById(R.id.edt_info);
		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		priceWithoutPromo = (TextView) v.findViewById(R.id.price_without_promo);
		fullDeliveryLayout = v.findViewById(R.id.delivery_layout);

		priceWithoutPromoLayout = v.findViewById(R.id.price_without_promo_lay);

		tvPickupAddress = (TextView) v.findViewById(R.id.tv_pickup_address);
		tvPickupDate = (TextView) v.findViewById(R.id.tv_pickup_date);
		tvPickupTime = (TextView)  v.findViewById(R.id.tv_pickup_time);
		
		providerLayout = v.findViewById(R.id.provider_layout);
		provImage = (ImageView) v.findViewById(R.id.prov_back_image);
		provLogo = (ImageView) v.findViewById(R.id.prov_logo);


		// The provider header gets a quarter of the screen height, e.g. 1920 px gives 480 px; the
		// cast requires its parent to be a LinearLayout.
		int itemSize = Engine.getScreenHeight()/4;
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) providerLayout.getLayoutParams();
		p.height= itemSize;
		providerLayout.setLayoutParams(p);
	}

	/**
	 * Rows are appended to serviceItemsLayout without removing existing ones, so each call adds
	 * another full set.
	 */
	public void invalidateViews() {
		if (uo != null) {
			HashMap<String, String> unitMap = OrderActivity.getUnitNamesMap(activity);

			for (final ServiceItem item : uo.getService_items()) {
				// Items with quantity 0 or less get no row.
				if (item.getQuantity() > 0) {
					LinearLayout lay = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.li_summary_service_item, null);
					((TextView)lay.findViewById(R.id.name)).setText("" + item.getItem_name());

					String unit = unitMap.get(item.getUnit_name());
					// Unit name is mapped through unitMap, with empty text when there is no entry;
					// e.g. quantity 2 and unit "kg" give "  2kg". The result goes through
					// Html.fromHtml.
					String str = String.format("%3d%s", item.getQuantity(), (unit == null ? "" : unit));
					((TextView)lay.findViewById(R.id.quantity)).setText(Html.fromHtml(str));

					// unit price taken from the service location's item list
					Double price = 0D;
					// The row shows the unit price found by item id in the service location's
					// list, not quantity times price; it stays 0 when no id matches.
					for (ServiceItem i : uo.getService_location().getService_items()) {
						if(i.getItem_id().equals(item.getItem_id())) {
							price = i.getPrice();
							break;
						}
					}
					((TextView)lay.findViewById(R.id.price)).setText(String.format("%6.2f %s", price, activity.getResources().getString(R.string.money_suffix)));
					
					// 5 dp converted to pixels, e.g. density 2.0 gives 10 px of padding on each
					// side.
					int pad = (int) (5 * getResources().getDisplayMetrics().density);
					lay.setPadding(pad, pad, pad, pad);
					serviceItemsLayout.addView(lay);
				}
			}

			// One extra row always follows the items and shows the order's delivery cost.
			LinearLayout lay = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.li_summary_service_item, null);
			// A super group id above 1 selects transport_cost_; a null sg or an id of 0 or 1
			// selects transport_service.
			if (sg != null && sg.getSuper_group_id() > 1) {
				((TextView) lay.findViewById(R.id.name)).setText(R.string.transport_cost_);
			} else
				((TextView) lay.findViewById(R.id.name)).setText(R.string.transport_service);
			((TextView) lay.findViewById(R.id.quantity)).setText("");
			((TextView) lay.findViewById(R.id.price)).setText(String.format("%6.2f%s", uo.getDelivery_cost(), activity.getResources().getString(R.string.money_suffix)));

			int pad = (int) (5 * activity.getResources().getDisplayMetrics().density);
			lay.setPadding(pad, pad, pad, pad);
			serviceItemsLayout.addView(lay);

			if(uo.isPromoOrder()) {
				double promoPrice = PriceCalculator.calculatePromoPrice(uo.getService_items(), uo.getService_location());
				// The computed promo price is shown in the without-promo row only when it exceeds
				// the order cost, e.g. 50.00 against 40.00 shows 50.00; otherwise the row keeps
				// its layout visibility.
				if(promoPrice > uo.getCost()) {
					priceWithoutPromoLayout.setVisibility(View.VISIBLE);
					priceWithoutPromo.setText(TStringFormatter.formatPrice(activity,promoPrice));
				}
			}

			serviceLocation.setText(uo.getService_location().getLocation_name());
			price.setText(TStringFormatter.formatPrice(activity, uo.getCost()));
			pickupAddress1.setText(uo.getPickup_address().getUname() + "\n" + uo.getPickup_address().getStreet() + "\n"
					+ uo.getPickup_address().getCity());
			deliveryAddress1.setText(uo.getDelivery_address().getUname() + "\n" + uo.getDelivery_address().getStreet()
					+ "\n" + uo.getDelivery_address().getCity());
			// Only the exact value "CREDIT_CARD" shows the credit card text; any other name shows
			// cash, and a null name throws.
			paymentType.setText(uo.getPayment_type_name().equals("CREDIT_CARD") ? getResources().getString(
					R.string.credit_card) : getResources().getString(R.string.cash));
			// Only the first pickup date is shown, so the list must not be empty.
			PickupDate pd = uo.getPickup_dates().get(0);
			Calendar calendar = Calendar.getInstance();
			calendar.setFirstDayOfWeek(Calendar.MONDAY);
			calendar.setTime(new Date(pd.getDate_from()));
			// Builds text such as "Monday, 3 March" using the device's default locale.
			String text = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
			text = text + ", " + calendar.get(Calendar.DAY_OF_MONTH) + " "
					+ calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
			pickupDay.setText(text);
			setOnlyDayTime(calendar);
			// Hours since that day's midnight, with integer division, e.g. 14:30 to 16:00 shows
			// "14:00 - 16:00"; a slot ending the next day shows hours above 24.
			text = String.format("%d:00 - %d:00", (pd.getDate_from() - calendar.getTimeInMillis()) / (1000 * 3600),
					(pd.getDate_to() - calendar.getTimeInMillis()) / (1000 * 3600));
			pickupTime.setText(text);

			DeliveryDate dd = uo.getDelivery_dates().get(0);
			// setTime resets every calendar field, so reusing the pickup calendar for delivery is
			// safe.
			calendar.setTime(new Date(dd.getDate_from()));
			text = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
			text = text + ", " + calendar.get(Calendar.DAY_OF_MONTH) + " "
					+ calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
			deliveryDay.setText(text);
			setOnlyDayTime(calendar);
			text = String.format("%d:00 - %d:00", (dd.getDate_from() - calendar.getTimeInMillis()) / (1000 * 3600),
					(dd.getDate_to() - calendar.getTimeInMillis()) / (1000 * 3600));
			deliveryTime.setText(text);
			// A null or empty comment shows the summary_empty text.
			info.setText(uo.getComment() != null && uo.getComment().length() > 0 ? uo.getComment() : getResources().getString(
					R.string.summary_empty));

			if (uo.getInvoice_address() != null) {
				InvoiceAddress ia = uo.getInvoice_address();
				// Each null invoice part is replaced by empty text before it fills
				// summary_invoice_format, and the result is parsed as HTML.
				invoice.setText(Html.fromHtml(getResources().getString(
						R.string.summary_invoice_format,
						(ia.getUname() != null ? ia.getUname() : ""),
						(ia.getStreet() != null ? ia.getStreet() : ""),
						(ia.getCity() != null ? ia.getCity() : ""),
						(ia.getNip() != null ? ia.getNip() : ""))));
			} else {
				invoice.setText(R.string.summary_empty);
			}
			
			// Uses the location's background image when one is set, otherwise a placeholder
			// drawable.
			if(uo.getService_location().getBackground_num()!=null){
			    ImageLoaderHelper.setBackLProvImg(provImage, uo.getService_location().getBackground_num());
			} else {
				provImage.setBackgroundResource(R.drawable.empty_prov_back);
			}
			
			if(uo.getService_location().getPhoto_name()!=null){
		    	ImageLoaderHelper.setProvImg(provLogo, uo.getService_location().getPhoto_name());
		    } else {
		    	// A transparent image clears any logo left in the view.
		    	provLogo.setImageResource(android.R.color.transparent);
		    }										
			
			invalidateViewsExecutionType();

		}
			
		
	}
	
	/**
	 * Execution type is derived from the service items here, while placeOrder reads the type
	 * stored on the order. Type 1 uses pickup labels, type 2 uses on-site labels and hides the
	 * delivery section, and any other value keeps the layout labels.
	 */
	public void invalidateViewsExecutionType(){		
		int executionType = TExecutionTypeValidator.checkExecutionType(uo.getService_items());
		switch (executionType) {
		case 1:
			tvPickupTime.setText(R.string.execution_pickup_time);
			tvPickupDate.setText(R.string.execution_pickup_date);
			tvPickupAddress.setText(R.string.execution_pickup_address);
			break;

		case 2:
			tvPickupTime.setText(R.string.execution_time);
			tvPickupDate.setText(R.string.execution_date);
			tvPickupAddress.setText(R.string.execution_address);
			fullDeliveryLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Sets hour, minute and second of the calendar to 0 and leaves day, month and year unchanged.
	 * 
	 * @param c calendar to modify
	 * @return the same calendar
	 */
	public static Calendar setOnlyDayTime(Calendar c) {
		// HOUR_OF_DAY moves afternoon times to midnight rather than noon. MILLISECOND is not
		// reset, but the callers' hour divisions truncate that remainder.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// btn_next and btn_right act the same. Fiction mode reports success and finishes without
		// sending anything.
		case R.id.btn_next:
		case R.id.btn_right:
            if(Engine.getFictionMode()) {
                CustomToast.makeConfirmText(activity, R.string.order_placed_successfully, Toast.LENGTH_SHORT).show();
                activity.setResult(AppProperties.GlobalConstants.SUCCESS.ordinal());
                activity.finish();
            } else {
                placeOrder();
            }
			break;

		case R.id.btn_left:
			// The bar's left button acts as the system back key.
			activity.onBackPressed();
			break;
		}
	}

	/**
	 * Offline, it only shows the no-connection notice. Online, it shows the progress bar and
	 * disables and blanks the confirm button until a status callback restores it, which blocks a
	 * second submission.
	 */
	public void placeOrder(){
		if (Engine.isOnline()) {
			progressBar.setVisibility(View.VISIBLE);
			btnNext.setEnabled(false);
			btnNext.setText("");

			UserOrder newOrder = new UserOrder();
			UserOrder fullUo = uo;
			// The order sent carries only the service location id and ldr id, not the full
			// location.
			ServiceLocation sl = new ServiceLocation();
			ServiceLocation fullSL = fullUo.getService_location();
			sl.setService_location_id(fullSL.getService_location_id());
			sl.setLdr_id(fullSL.getLdr_id());
			newOrder.setService_location(sl);
			newOrder.setPickup_dates(fullUo.getPickup_dates());
			newOrder.setPickup_address(fullUo.getPickup_address());
			
			// on-site execution has no delivery
			if (fullUo.getExecution_type().intValue() != 2) {
				newOrder.setDelivery_dates(fullUo.getDelivery_dates());
				newOrder.setDelivery_address(fullUo.getDelivery_address());
			}
						
			newOrder.setUser(fullUo.getUser());
			newOrder.setExecution_type(fullUo.getExecution_type());
			newOrder.setPayment_type_name(fullUo.getPayment_type_name());
			newOrder.setCost(fullUo.getCost());
			newOrder.setComment(fullUo.getComment());
			if(fullUo.getInvoice_address()!=null) {
				newOrder.setInvoice_address(fullUo.getInvoice_address());
			}
			// Only the first promotion of the location is sent, and only for a promo order whose
			// location has at least one promotion.
			if (fullUo.isPromoOrder() && fullSL.getPromotions() != null && fullSL.getPromotions().size() > 0) {
				newOrder.setPromotion_id(fullSL.getPromotions().get(0).getPromotion_id());

			}

			ArrayList<ServiceItem> items = new ArrayList<ServiceItem>();
			// Each item is reduced to id and quantity, and items with quantity 0 or less are left
			// out.
			for(ServiceItem item : fullUo.getService_items()) {
				ServiceItem newItem = new ServiceItem();
				newItem.setItem_id(item.getItem_id());
				newItem.setQuantity(item.getQuantity());
				if(item.getQuantity() > 0) {
					items.add(newItem);
				}
			}
			newOrder.setService_items(items);

			// GCM registration does blocking network work, so it runs in the task along with the
			// order call that follows it.
			new GCMRegisterAndFinishOrder().execute(newOrder);

		} else {
			EngineHelper.notifyInternetConnectionNotAvailable(activity);
		}
	}

	@Override
	public void onStatusFirstOrderReceived(final int guid, final String token, final String orderId) {
		// Stores the guid and token returned for a first order, then handles the result as status
		// 1, which counts as success.
		Engine.setGUID(guid);
		Engine.setToken(token);
		onStatusOrderReceived(1, orderId);
	}

	@Override
	public void onStatusOrderReceived(final int status, final String orderId) {
		// With no activity or handler the result is dropped and the button stays disabled.
		if (activity == null || handler == null)
			return;

		// UI work goes through handler because this can be called from the background task.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (status > 0) {
					// On success the order number is put into the activity's own intent, which is
					// returned with the SUCCESS ordinal as the result.
					Intent intent = activity.getIntent();
					intent.putExtra("order_number", orderId);
					activity.setResult(AppProperties.GlobalConstants.SUCCESS.ordinal(), intent);
					activity.finish();
				} else {
					// Status 0 or below shows the failure toast and restores the confirm button
					// for another try.
					CustomToast.makeText(activity, R.string.order_placed_failed, Toast.LENGTH_SHORT).show();
					progressBar.setVisibility(View.INVISIBLE);
					btnNext.setEnabled(true);
					btnNext.setText(R.string.confirm);
				}
			}
		});
	}

	@Override
	public void onStatusOrderReceivedFailed(final ConnResult connResult) {
		if (activity == null || handler == null)
			return;

		// The message is built before posting; connResult is null when GCM registration failed.
		String errorPrefix = activity.getResources().getString(R.string.order_placed_failed);
		final String errorMessage = errorPrefix + ErrorMessageFactory.createErrorMessage(activity, connResult);
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				CustomToast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
				progressBar.setVisibility(View.INVISIBLE);
				btnNext.setEnabled(true);
				btnNext.setText(R.string.confirm);
			}
		});
	}

	// gcm
	public class GCMRegisterAndFinishOrder extends AsyncTask<UserOrder, Void, Void> {

		@Override
		protected Void doInBackground(UserOrder... uo) {
			try {
				// Created once and kept in the fragment, so later runs reuse the same instance.
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(activity);
				}
				regId = gcm.register("YOUR_GCM_SENDER_ID");
				if(uo != null && uo.length > 0) {
					// The registration id goes onto the user of the trimmed order before it is
					// sent.
					uo[0].getUser().setGoogle_reg_id(regId);
				}
			} catch (IOException ex) {
				// On a registration IOException no order is sent, and the failure callback
				// restores the button.
				ex.printStackTrace();
				// A registration error reports failure with a null ConnResult and sends no order.
				onStatusOrderReceivedFailed(null);
				return null;
			}
			if(uo != null && uo.length > 0){
				// This fragment is passed as the listener, so the server's reply arrives in the
				// onStatus callbacks.
				Engine.get_tServicesClient().finishOrder(uo[0], SummaryFragment.this);
			}
			return null;
		}
	}
	// end gcm

}
