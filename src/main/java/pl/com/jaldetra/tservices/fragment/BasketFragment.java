/*
 * Shows the basket for the provider chosen in the host PreBasketActivity, with the item list,
 * totals and transport cost, and turns it into an order. The order uo and the item list sli are
 * read from that activity, so the host must be a PreBasketActivity, and onResume re-reads uo
 * before every refresh. The list adapter calls invalidate when quantities change, which recomputes
 * the totals. placeOrder checks the provider, the basket and the minimum order value, then fills
 * uo. It then opens either the order-finishing screen or the login screen, depending on whether a
 * user session exists.
 */
package pl.com.jaldetra.tservices.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.ServiceItem;
import pl.com.jaldetra.base.objects.SuperGroup;
import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.AppProperties;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.EngineHelper;
import pl.com.jaldetra.tservices.FinishOrderActivity;
import pl.com.jaldetra.tservices.LoginRegisterOfferActivity;
import pl.com.jaldetra.tservices.PreBasketActivity;
import pl.com.jaldetra.tservices.PriceCalculator;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.TExecutionTypeValidator;
import pl.com.jaldetra.tservices.TStringFormatter;
import pl.com.jaldetra.tservices.adapter.BasketServiceListAdapter;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.utils.CustomToast;
import pl.com.jaldetra.widget.TBar;
import pl.com.jaldetra.widget.TBasketMain;

public class BasketFragment extends NewOrderBaseFragment implements
		View.OnClickListener, BasketServiceListAdapter.OnListChanged {
	private View v;
	private ListView listView;
	private LinearLayout emptyListView;
	private TBar tbar;
	private Button btnNext;
	private Activity activity;
	private PreBasketActivity preBasketActivity;
	public static final String TAG = BasketFragment.class.getSimpleName();
	private TextView tvPrice;
	private TextView tvProvider;
	private TextView tvTransportPrice;
	private TextView tvTransportName;
	private LinearLayout transportLay;
	private BasketServiceListAdapter adapter;
	private ViewPagerListener listener;
	private SuperGroup sg;
	private TBasketMain tbasket;
	private UserOrder uo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		assignActivities();

		// The super group passed to the host under "sg_key" decides the transport label and is
		// forwarded with the order; it may be null.
		sg = (SuperGroup) activity.getIntent().getSerializableExtra("sg_key");

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		assignActivities();
	}

	/**
	 * Called from onAttach, onCreate and onCreateView so the references stay set whichever runs
	 * first; the last line needs preBasketActivity to be assigned.
	 */
	private void assignActivities() {
		if (activity instanceof ViewPagerListener) {
			listener = (ViewPagerListener) activity;
		}

		if (activity instanceof PreBasketActivity) {
			preBasketActivity = (PreBasketActivity) activity;
		}

		uo = preBasketActivity.uo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.f_basket, container, false);
		assignActivities();
		findViews();

		// Only active service items are listed, priced against the order's current provider and
		// the provider list from sli; this fragment is passed as the change callback.
		adapter = new BasketServiceListAdapter(preBasketActivity,
				R.layout.li_service_list_item, uo.getService_location(),
				Engine.getActiveListServiceItems(preBasketActivity.sli
						.getService_items()),
				preBasketActivity.sli.getService_locations(), this);
		adapter.setShowActive(true);
		listView.setAdapter(adapter);

		listView.setEmptyView(emptyListView);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		// The list is sized after its adapter is set, since its height depends on the child rows.
		EngineHelper.setListViewHeightBasedOnChildren(listView);
		// With no super group the generic transport label is used; a super group id above 1
		// switches to the transport cost label, and id 1 or below keeps the layout's text.
		if (sg == null) {
			tvTransportName.setText(R.string.transport_service);
		} else {
			if (sg.getSuper_group_id() > 1) {
				tvTransportName.setText(R.string.transport_cost_);
			}
		}

		return v;
	}

	public void findViews() {

		listView = (ListView) v.findViewById(R.id.list_view);
		tvPrice = (TextView) v.findViewById(R.id.tv_price);

		emptyListView = (LinearLayout) v.findViewById(R.id.empty_list_view);

		tbar = (TBar) v.findViewById(R.id.tbar);
		tbar.getLogo().setVisibility(View.INVISIBLE);
		tbar.getLogoText().setText(R.string.your_basket);
		tbar.getBtnLeft().setOnClickListener(this);

		if (Engine.getFictionMode()) {
			tbar.getExtraText().setVisibility(View.VISIBLE);
		}

		tbasket = (TBasketMain) v.findViewById(R.id.tbasket2);
		// The basket counter starts from the quantity of all items in Engine's list; refreshPrice
		// later updates it from sli.
		tbasket.setValue(PriceCalculator
				.getQuantityOfAllItems(new ArrayList<ServiceItem>(Engine
						.getListItems())));
		btnNext = (Button) v.findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		tvProvider = (TextView) v.findViewById(R.id.tv_provider);
		transportLay = (LinearLayout) v.findViewById(R.id.transport_lay);

		// The transport row is inflated by hand, and clearing the container first keeps repeated
		// calls from stacking rows.
		transportLay.removeAllViews();
		final View vTransport = LayoutInflater.from(getActivity()).inflate(
				R.layout.l_basket_transport_item, null);
		tvTransportPrice = (TextView) vTransport.findViewById(R.id.price);
		tvTransportName = (TextView) vTransport.findViewById(R.id.name);
		transportLay.addView(vTransport);

		// For favourite or promo orders the provider was fixed before this screen, so its name is
		// shown in the bar.
		if ((uo.isFavoriteOrder() || uo.isPromoOrder())
				&& uo.getService_location() != null) {
			tbar.getExtraText().setText(
					TStringFormatter.getTBarProviderName(uo
							.getService_location().getLocation_name()));
			tbar.getExtraText().setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
		case R.id.btn_right:
			placeOrder();
			break;

		case R.id.btn_left:
			// Favourite and promo orders arrive with a preset provider, so back closes the whole
			// host activity instead of paging back.
			if (uo.isFavoriteOrder() || uo.isPromoOrder()) {

				if (activity != null) {
					activity.finish();
				} else if (getActivity() != null) {
					getActivity().finish();
				}
			} else {
				// Clearing the provider before going back makes the user pick one again on the
				// previous page.
				uo.setService_location(null);
				listener.goBack();
			}
			break;

		}
	}

	public void placeOrder() {

		// Checks run in order: a provider is chosen, at least one item is active, then the price
		// without transport reaches the minimum; e.g. 30 against a minimum of 40 shows a toast
		// with 40 and stops.
		if (uo.getService_location() == null) {
			CustomToast.makeText(activity, R.string.no_provider_choosen, Toast.LENGTH_SHORT).show();
		} else if (Engine.getActiveListServiceItems(
				preBasketActivity.sli.getService_items()).size() <= 0) {
			CustomToast.makeText(activity, R.string.empty_basket_, Toast.LENGTH_SHORT).show();
		} else if (uo.getService_location().getPrice_without_transport() < uo
				.getService_location().getMin_order_cost()) {

			String message = activity
					.getString(R.string.service_location_min_order);
			message += "\n" + uo.getService_location().getMin_order_cost();
			message += "\n";
			
			CustomToast.makeText(activity, message, Toast.LENGTH_LONG).show();
			return;

		} else {
			uo.setCost(uo.getService_location().getPrice());

			uo.setService_location(uo.getService_location());

			// When no delivery option id is set, it is taken from the first entry of the
			// provider's delivery details.
			if ((uo.getService_location().getLdr_id() == null
					&& uo.getService_location().getLocation_delivery_details() != null
					&& uo.getService_location().getLocation_delivery_details().size() > 0 && uo
					.getService_location().getLocation_delivery_details()
					.get(0) != null)) {
				int ldrId = uo.getService_location()
						.getLocation_delivery_details().get(0).getLdr_id();
				uo.getService_location().setLdr_id(ldrId);
			}
			ArrayList<ServiceItem> listServiceItem = new ArrayList<ServiceItem>();
			// Items are checked with getActive again on top of getActiveListServiceItems before
			// being stored in the order and used to set the execution type.
			for (ServiceItem i : Engine
					.getActiveListServiceItems(preBasketActivity.sli
							.getService_items())) {
				if (i.getActive()) {
					listServiceItem.add(i);
				}
			}
			uo.setService_items(listServiceItem);

			uo.setExecution_type(TExecutionTypeValidator
					.checkExecutionType(listServiceItem));

			uo.setDelivery_cost(PriceCalculator.calculateTransportPrice(
					Engine.getActiveListServiceItems(preBasketActivity.sli
							.getService_items()), uo.getService_location()));
			
			Intent i;
			// A positive GUID and a token other than "-1" count as a session; only then does the
			// order go to FinishOrderActivity with uo and sg, otherwise the login/register offer
			// screen opens without extras.
			if (Engine.getGUID() > 0 && !Engine.getToken().equals("-1")) {
				i = new Intent(activity, FinishOrderActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				if (uo != null) {
					i.putExtra("uo_key", uo);
				}

				if (sg != null) {
					i.putExtra("sg_key", sg);
				}

				// Started from the host activity, so the result arrives in its onActivityResult,
				// with the enum ordinal as the request code.
				activity.startActivityForResult(i,
						AppProperties.Activities.FINISH_ORDER_ACTIVITY
								.ordinal());
			} else {
				i = new Intent(activity, LoginRegisterOfferActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

				activity.startActivityForResult(i,
						AppProperties.Activities.LOGIN_REGISTER_OFFER_ACTIVITY
								.ordinal());
			}
		}
	}

	public void chooseServiceLocation() {
		listener.goBack();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-reads uo because the host may have replaced it while this page was hidden.
		uo = preBasketActivity.uo;
		refreshPrice();

		if (uo.getService_location() != null) {
			// Posted so the availability update and list redraw run after the current UI work;
			// skipped while no provider is chosen.
			handler.post(new Runnable() {

				@Override
				public void run() {
					PriceCalculator.setAvailableServiceItem(Engine
							.getActiveListServiceItems(preBasketActivity.sli
									.getService_items()), uo
							.getService_location());
					((ArrayAdapter<?>) listView.getAdapter())
							.notifyDataSetChanged();
					listView.invalidateViews();
				}

			});

		}
	}

	@Override
	public void onFragmentCurrentlyShowed() {
		super.onFragmentCurrentlyShowed();

		// Runs the onResume refresh whenever the pager shows this page.
		onResume();
	}

	@Override
	public void invalidate() {
		// Called by the list adapter when the basket changes, so the totals follow quantity edits.
		refreshPrice();

	}

	public void refreshPrice() {
		if (uo.getService_location() != null) {
			// The total includes transport, and the transport price is computed again for its own
			// row; both use the active items only.
			double price = PriceCalculator.calculatePriceWithTransport(
					Engine.getActiveListServiceItems(preBasketActivity.sli
							.getService_items()), uo.getService_location());

			tvPrice.setText(TStringFormatter.formatPrice(activity, price));
			tbasket.setValue(PriceCalculator
					.getQuantityOfAllItems(new ArrayList<ServiceItem>(
							preBasketActivity.sli.getService_items())));
			tvProvider.setText("" + uo.getService_location().getLocation_name());
			tvTransportPrice.setText(TStringFormatter.formatPrice(
					activity,
					PriceCalculator.calculateTransportPrice(
							Engine.getActiveListServiceItems(preBasketActivity.sli
									.getService_items()),
							uo.getService_location())));
		} else {
			// Without a provider no price can be computed, so all price fields are blanked.
			tvProvider.setText("");
			tvTransportPrice.setText("");
			tvPrice.setText("");
		}
	}
}
