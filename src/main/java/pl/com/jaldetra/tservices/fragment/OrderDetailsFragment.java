/*
 * Shows one user order's details and lets the user cancel it while it is still waiting. The root
 * view starts invisible; onUserOrderDetailsReceivedSuccess stores the order and then, through the
 * handler, rebuilds the item rows and fills every field before showing the view. The cancel button
 * opens a confirmation dialog and then calls changeStatus with this fragment as listener. A
 * successful status change reloads the details through the same success callback, which rebuilds
 * the screen. Failures only hide the progress dialog and show a toast. The callbacks rely on
 * activity and handler from onCreate and on the dialog from onResume.
 */
package pl.com.jaldetra.tservices.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import pl.com.jaldetra.base.objects.DeliveryDate;
import pl.com.jaldetra.base.objects.InvoiceAddress;
import pl.com.jaldetra.base.objects.OrderStatus;
import pl.com.jaldetra.base.objects.OrderStatusHistory;
import pl.com.jaldetra.base.objects.PickupDate;
import pl.com.jaldetra.base.objects.ServiceItem;
import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.FavSLDetailsActivity;
import pl.com.jaldetra.tservices.ImageLoaderHelper;
import pl.com.jaldetra.tservices.OrderActivity;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices_client.listener.OnStatusChangedListener;
import pl.com.jaldetra.tservices_client.listener.OnUserOrderDetailsReceivedListener;
import pl.com.jaldetra.utils.CustomToast;

/**
 * Acts as the click listener for its own buttons and as the listener for both the order-details
 * request and the status-change request, so every result comes back to the methods below.
 */
public class OrderDetailsFragment extends NewOrderBaseFragment implements View.OnClickListener,OnUserOrderDetailsReceivedListener, OnStatusChangedListener{
	
	public static final String TAG=OrderDetailsFragment.class.getSimpleName();
	
	private Activity activity;
	/**
	 * Created in onCreate; every callback posts its view work through it and does nothing when it
	 * is null.
	 */
	private Handler handler;
	private LinearLayout serviceItemsLayout;
	/**
	 * Root of the inflated layout; kept invisible until an order has been rendered into it.
	 */
	private View v;
	private TextView orderNumber;
	private TextView orderDate, orderStatus, invoice, info, price;
	private TextView pickupDay, pickupTime, deliveryDay, deliveryTime;
	private TextView serviceLocation;
	private ImageView image;
	private ImageView imageProvider,logoProvider;
	private TextView tvPickupAddress, tvPickupDate,tvPickupTime;
	private TextView pickupAddress1, deliveryAddress1;
	private ViewPagerListener listener;
	private Button btn;
	/**
	 * Order last received; null until the first successful load, and checked before cancelling or
	 * reloading.
	 */
	private UserOrder uo;
	private ProgressBar progressBar;
	private LinearLayout buttonBar;
	private TextView paymentType;
	private TextView comment;
	/**
	 * Rebuilt on every onResume, including the call from onFragmentCurrentlyShowed; shown when a
	 * cancel is confirmed and hidden by the callbacks.
	 */
	private ProgressDialog pDialog;
	private View fullDeliveryLayout, providerDetails;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached so the listener callbacks can test it for null before touching the UI.
		activity = getActivity();
		handler = new Handler();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		pDialog = new ProgressDialog(activity);
		pDialog.setMessage("Laduj\u0119...");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		v = inflater.inflate(R.layout.f_order_details, container, false);
				
		findViews();
		
		// The listener is set only when the host activity implements ViewPagerListener; otherwise
		// it stays null.
		if(activity instanceof ViewPagerListener){
			listener=(ViewPagerListener)activity;
		}
		
		// Stays hidden until onUserOrderDetailsReceivedSuccess fills the fields and makes it
		// visible.
		v.setVisibility(View.INVISIBLE);
		return v;
	}
	
	/**
	 * Needs v to be inflated first, so it is called only from onCreateView.
	 */
	public void findViews(){

		orderNumber = (TextView)v.findViewById(R.id.order_number);
		orderDate = (TextView)v.findViewById(R.id.order_date);
		orderStatus = (TextView)v.findViewById(R.id.status);
		image = (ImageView)v.findViewById(R.id.img);
		price = (TextView)v.findViewById(R.id.order_price);
		imageProvider=(ImageView)v.findViewById(R.id.image);
		logoProvider=(ImageView)v.findViewById(R.id.logo);
		
		serviceItemsLayout = (LinearLayout) v.findViewById(R.id.list_layout);
		buttonBar = (LinearLayout)v.findViewById(R.id.button_bar);
		// Hidden by default; only the waiting status makes this bar visible again.
		buttonBar.setVisibility(View.GONE);
		
		
		pickupAddress1 = (TextView)v.findViewById(R.id.edt_pickup_address1);
		deliveryAddress1 = (TextView)v.findViewById(R.id.edt_delivery_address1);
		progressBar = (ProgressBar)v.findViewById(R.id.progress_bar);
		pickupDay = (TextView)v.findViewById(R.id.edt_pickup_day);
		pickupTime = (TextView)v.findViewById(R.id.edt_pickup_time);
		deliveryDay = (TextView)v.findViewById(R.id.edt_delivery_day);
		deliveryTime = (TextView)v.findViewById(R.id.edt_delivery_time);
		paymentType = (TextView)v.findViewById(R.id.edt_payment_type);
		invoice = (TextView)v.findViewById(R.id.edt_invoice);
		info = (TextView)v.findViewById(R.id.edt_info);
		tvPickupAddress = (TextView)v.findViewById(R.id.tv_pickup_address);
		tvPickupDate = (TextView)v.findViewById(R.id.tv_pickup_date);
		tvPickupTime = (TextView)v.findViewById(R.id.tv_pickup_time);
		comment = (TextView)v.findViewById(R.id.order_comment);
		
		fullDeliveryLayout = v.findViewById(R.id.delivery_layout);
		providerDetails=v.findViewById(R.id.provider_details);
		btn = (Button)v.findViewById(R.id.btn_next);
		btn.setOnClickListener(this);
		// The provider panel gets a quarter of the screen height, e.g. 1920 px gives a 480 px
		// panel.
		int itemSize = Engine.getScreenHeight()/4;
		LinearLayout.LayoutParams p= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemSize);
		providerDetails.setLayoutParams(p);
	}
		
	/**
	 * Execution type 1 uses pickup labels, and type 2 uses execution labels and hides the delivery
	 * section. A null or other type leaves the labels as they are.
	 */
	public void invalidateViewsExecutionType(){
		
		if(uo!=null && uo.getExecution_type()!=null){
			int executionType=uo.getExecution_type();
			switch (executionType) {
			case 1:
				tvPickupTime.setText(R.string.execution_pickup_time);
				tvPickupDate.setText(R.string.execution_pickup_date);
				tvPickupAddress.setText(R.string.execution_pickup_address);
				break;
			case 2:
				// no separate delivery when the service is done at the client's address
				tvPickupTime.setText(R.string.execution_time);
				tvPickupDate.setText(R.string.execution_date);
				tvPickupAddress.setText(R.string.execution_address);
				fullDeliveryLayout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
		
	}
			
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.btn_next:
			
			// The click is ignored until an order with an id has been loaded and the user id is
			// nonzero.
			if(uo != null && Engine.getGUID() != 0 && uo.getOrder_id() != null){
			new AlertDialog.Builder(activity)
				.setCancelable(true)
				.setIcon(R.mipmap.ic_launcher)
				.setTitle(R.string.attention)
				.setMessage(R.string.cancel_order_message)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog stays up until a status or details callback hides it.
						pDialog.show();
						// Requests the cancelled status; the outcome arrives in
						// onStatusChangedSuccess or onStatusChangedFailed.
						Engine.get_tServicesClient().changeStatus(Engine.getGUID(), 
								 Engine.getToken(), uo.getOrder_id(), OrderStatus.CANCELLED_STATUS, OrderDetailsFragment.this);
					}
				}).setNegativeButton(R.string.no, null)
				.create()
				.show();
			}
			break;
		// This listener is attached only at the end of a successful render, so uo is already set
		// when this runs.
		case R.id.provider_details:
			Intent intent=new Intent(activity,FavSLDetailsActivity.class);
			// The service location of the order is handed to the details activity under the
			// "sl_key" extra.
			intent.putExtra("sl_key", uo.getService_location());
			activity.startActivity(intent);
			
			break;
		}
	}
	
	
	@Override
	public void onFragmentCurrentlyShowed() {
		super.onFragmentCurrentlyShowed();
		// Calling onResume here recreates the progress dialog each time this page is shown.
		onResume();
	}
	
	/**
	 * Zeroes hour, minute and second but leaves milliseconds, and changes and returns the same
	 * Calendar. For example, 14:37:12.345 becomes 00:00:00.345 of the same day.
	 */
	public static Calendar setOnlyDayTime(Calendar c){
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c;
	}
	

	@Override
	public void onUserOrderDetailsReceivedSuccess(final UserOrder userOrder) {
		// Stored before posting, so a click or reload made before the posted work runs already
		// sees the new order.
		this.uo = userOrder;
		if(activity!= null && handler!= null){	
			// The unit-name map is read once here and used for every item row.
			final HashMap<String, String> unitMap = OrderActivity.getUnitNamesMap(activity);
			handler.post(new Runnable() {
				public void run() {

					v.setVisibility(View.INVISIBLE);
					invalidateViewsExecutionType();
					// Old rows are cleared so a reload after cancelling does not duplicate the
					// list.
					serviceItemsLayout.removeAllViews();
					// Ends as the last non-null super group id among the items, or 0 when there is
					// none.
					int superGroupId = 0;
					for (ServiceItem item : uo.getService_items()){
						LinearLayout lay = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.li_summary_service_item, null);
						((TextView)lay.findViewById(R.id.name)).setText(""+item.getItem_name());
						// A null unit is replaced by an empty string so the map lookup uses "" as
						// the key.
						if (item.getUnit_name() == null)
							item.setUnit_name("");
						String unit = unitMap.get(item.getUnit_name());
						// The quantity is right-aligned to width 3 with the mapped unit appended,
						// e.g. 2 and "kg" give "  2kg". An unknown unit leaves only the number,
						// and the result is read as HTML.
						String str = String.format("%3d%s", item.getQuantity(), unit == null ? "" : unit);
						((TextView)lay.findViewById(R.id.quantity)).setText(Html.fromHtml(str));
						((TextView)lay.findViewById(R.id.price)).setText(String.format("%6.2f%s", item.getPrice(), activity.getResources().getString(R.string.money_suffix)));
						// 5 dp in pixels, e.g. density 2.0 gives 10 px of padding.
						int pad = (int) (5*activity.getResources().getDisplayMetrics().density);
						lay.setPadding(pad, pad, pad, pad);
						serviceItemsLayout.addView(lay);
						if (item.getSuper_group_id() != null)
							superGroupId = item.getSuper_group_id();
					}
				
					// A final row carries the delivery cost. It is labelled as a transport service
					// when the super group is 1 or lower, including when no items had one, and as
					// a transport cost otherwise.
					LinearLayout lay = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.li_summary_service_item, null);
					if (superGroupId <= 1)
						((TextView)lay.findViewById(R.id.name)).setText(R.string.transport_service);
					else
						((TextView)lay.findViewById(R.id.name)).setText(R.string.transport_cost_);
					((TextView)lay.findViewById(R.id.quantity)).setText("");
					((TextView)lay.findViewById(R.id.price)).setText(String.format("%6.2f%s", uo.getDelivery_cost(), activity.getResources().getString(R.string.money_suffix)));
					int pad = (int) (5*activity.getResources().getDisplayMetrics().density);
					lay.setPadding(pad, pad, pad, pad);
					serviceItemsLayout.addView(lay);
						
					// A status id that matches no case keeps the waiting icon and text, but the
					// cancel bar stays hidden.
					int imgResId = R.drawable.waiting_stat;
					int txtResId = R.string.waiting_stat;
					
					// Hidden before the switch, so after a cancel reload the bar disappears unless
					// the order is still waiting.
					buttonBar.setVisibility(View.GONE);
					switch (uo.getStatus_id()) {
					case OrderStatus.WAITING_STATUS:
						imgResId = R.drawable.waiting_stat; 
						txtResId = R.string.waiting_stat;
						buttonBar.setVisibility(View.VISIBLE);
						break;
					case OrderStatus.CANCELLED_STATUS:
						imgResId = R.drawable.canceled_stat;
						txtResId = R.string.canceled_stat;
						break;
					case OrderStatus.ACCEPTED_STATUS:
						imgResId = R.drawable.confirmed_stat;
						txtResId = R.string.confirmed_stat;
						break;
					case OrderStatus.REJECTED_STATUS:
						imgResId = R.drawable.rejected_stat;
						txtResId = R.string.rejected_stat;
						break;
					case OrderStatus.PICKUPED_STATUS:
						imgResId = R.drawable.pickuped_stat;
						txtResId = R.string.pickuped_stat;
						break;
					case OrderStatus.FINISHED_STATUS:
						imgResId = R.drawable.finished_stat;
						txtResId = R.string.finished_stat;
						break;
					}
					
					String dateString = new SimpleDateFormat("dd.MM.yyyy").format(uo.getOrder_date());
					orderNumber.setText(""+uo.getOrder_id());
					orderStatus.setText(txtResId);
					
					// Only the first history entry is used, and its comment counts only when it is
					// longer than one character.
					if(uo.getOrder_status_history()!=null && uo.getOrder_status_history().size()>0){
						OrderStatusHistory hist = uo.getOrder_status_history().get(0);
						if(hist != null && hist.getComment() != null && hist.getComment().length() > 1)
							comment.setText(hist.getComment());
						else
							comment.setText(R.string.empty_comment);
					} else {
						comment.setText(R.string.empty_comment);
					}
					image.setImageResource(imgResId);
					orderDate.setText(dateString);
					price.setText(String.format("%6.2f%s", uo.getTotal_cost(), activity.getResources().getString(R.string.money_suffix)));
					
					pickupAddress1.setText(uo.getPickup_address().getUname()+"\n"+uo.getPickup_address().getStreet()+"\n"+uo.getPickup_address().getCity());
					// Only the exact name "CREDIT_CARD" shows the credit-card label; any other
					// name shows cash.
					paymentType.setText(uo.getPayment_type_name().equals("CREDIT_CARD")?
										activity.getResources().getString(R.string.credit_card):
										activity.getResources().getString(R.string.cash));
						
					// Only the first pickup window is displayed.
					PickupDate pd = uo.getPickup_dates().get(0);
					String text;

					Calendar calendar = Calendar.getInstance();
					calendar.setFirstDayOfWeek(Calendar.MONDAY);
					calendar.setTime(new Date(pd.getDate_from()));
					// Builds the weekday name, the day of month and the month name in the device
					// locale.
					text = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
					text = text + ", "+calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
					pickupDay.setText(text);
						
					// Truncating to midnight makes the differences below offsets from the start of
					// the pickup day.
					OrderDetailsFragment.setOnlyDayTime(calendar);
					// Each offset is divided by Finish2Fragment.MILISECONDS_OF_HOUR and printed as
					// a whole number before ":00". Integer division drops any remainder, so if
					// that constant is one hour, a start 9.5 hours after midnight prints 9.
					text = String.format("%d:00 - %d:00", (pd.getDate_from() - calendar.getTimeInMillis())/Finish2Fragment.MILISECONDS_OF_HOUR, (pd.getDate_to() - calendar.getTimeInMillis())/Finish2Fragment.MILISECONDS_OF_HOUR);
					pickupTime.setText(text);
						 
					// Execution type 2 has no delivery data. Its delivery layout was already
					// hidden in invalidateViewsExecutionType. A missing type counts as not 2.
					if(uo.getExecution_type()==null || uo.getExecution_type()!=2){
						// Only the first delivery window is shown; the reused calendar is reset by
						// setTime.
						DeliveryDate dd = uo.getDelivery_dates().get(0);
							
						calendar.setTime(new Date(dd.getDate_from()));
						text = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
						text = text + ", "+calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
						deliveryDay.setText(text);
							
						OrderDetailsFragment.setOnlyDayTime(calendar);
						text = String.format("%d:00 - %d:00", (dd.getDate_from() - calendar.getTimeInMillis())/Finish2Fragment.MILISECONDS_OF_HOUR, (dd.getDate_to() - calendar.getTimeInMillis())/Finish2Fragment.MILISECONDS_OF_HOUR);
						deliveryTime.setText(text);
							
						deliveryAddress1.setText(uo.getDelivery_address().getUname()+"\n"+uo.getDelivery_address().getStreet()+"\n"+uo.getDelivery_address().getCity());
					}
					// Shows the order comment, or the empty-summary text when it is null or empty.
					info.setText(uo.getComment() != null && uo.getComment().length() > 0 ? uo.getComment() : activity.getResources().getString(R.string.summary_empty));
				
				InvoiceAddress ia = uo.getInvoice_address();
				// The invoice block appears only when the name is non-empty. Name, street, city
				// and nip fill summary_invoice_format, with nulls as empty strings, and the result
				// is read as HTML.
				if (ia != null && ia.getUname() != null && !ia.getUname().equals(""))
					invoice.setText(Html.fromHtml(activity.getResources().getString(R.string.summary_invoice_format, ia.getUname() != null ? ia.getUname() : "", ia.getStreet() != null ? ia.getStreet() : "", ia.getCity() != null ? ia.getCity() : "", ia.getNip() != null ? ia.getNip() : "")));
				else
					invoice.setText(R.string.summary_empty);
				
				// A background number loads the provider image; without one, a default drawable is
				// used.
				if( uo.getService_location().getBackground_num()!=null){
				      ImageLoaderHelper.setBackLProvImg(imageProvider,
				      uo.getService_location().getBackground_num());
				} else {
					imageProvider.setBackgroundResource(R.drawable.empty_prov_back);
				}
				if( uo.getService_location().getPhoto_name()!=null){
				      ImageLoaderHelper.setProvImg(logoProvider, uo.getService_location().getPhoto_name());
				} else {
					logoProvider.setImageResource(android.R.color.transparent);
				}
				// The provider panel becomes clickable only now that uo is known to be set.
				providerDetails.setOnClickListener(OrderDetailsFragment.this);
				// Hides the dialog whether or not it is showing, which also ends the dialog opened
				// for a cancel once the reload arrives.
				pDialog.hide();
				v.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	

	/**
	 * Failures leave the fragment as it was; the dialog of a status change is closed and the error
	 * shown.
	 */
	@Override
	public void onUserOrderDetailsReceivedFailed(ConnResult connResult) {
		if(activity!= null && handler!= null){
			// The message is built before posting: the loading-error text followed by the
			// factory's description of the connection result.
			final String errmessage = activity.getString(R.string.error_loading_order) + ErrorMessageFactory.createErrorMessage(activity,connResult);
			handler.post(new Runnable() {
				public void run() {
					pDialog.hide();
					CustomToast.makeText(activity, errmessage, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	@Override
	public void onStatusChangedSuccess(long status) {
		if(activity!= null && handler!= null){
			handler.post(new Runnable() {
				public void run() {
					CustomToast.makeConfirmText(activity, R.string.change_status_succes, Toast.LENGTH_SHORT).show();
					// Reloads the order so the new status and the hidden button bar are shown. The
					// reload is skipped when offline or when the token is "0"; then the dialog is
					// closed here.
					if(Engine.isOnline() && uo!= null && Engine.getGUID() != 0 && !"0".equals(Engine.getToken())){
						// The reload reports to onUserOrderDetailsReceivedSuccess, which redraws
						// the status and hides the dialog.
						Engine.get_tServicesClient().getUserOderDetails(Engine.getGUID(), 
								 											Engine.getToken(), uo.getOrder_id(), OrderDetailsFragment.this);
					} else
						pDialog.hide();
				}
			});
		}
		
	}

	@Override
	public void onStatusChangedFailed(final ConnResult connResult, final long status) {
		if(activity!= null && handler!= null){
			final String errmessage;
			// A status of 0 gives only the generic failure text; any other value appends the
			// factory's description of the connection result.
			if (status == 0L)
				 errmessage = activity.getString(R.string.change_status_failed);
			else{
				String errorPrefix = activity.getResources().getString(R.string.change_status_failed); 
				errmessage = errorPrefix + ErrorMessageFactory.createErrorMessage(activity,connResult);
			}

			handler.post(new Runnable() {
				public void run() {
					// Hiding the dialog here ends the wait started when the cancel was confirmed.
					pDialog.hide();
					CustomToast.makeText(activity, errmessage, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	
}
