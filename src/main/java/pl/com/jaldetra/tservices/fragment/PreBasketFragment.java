/*
 * Shows the basket screen of a new order: the active service items of the hosting
 * PreBasketActivity in a list, the total and transport price ranges, and the item count in the
 * basket widget. onCreateView inflates the layout, binds views through findViews, then fills the
 * list and the button labels from preBasketActivity, so the fragment must be hosted by that
 * activity. onResume and invalidate recompute the prices from that same service list. The next
 * button moves the pager forward only when the list has active items.
 */
package pl.com.jaldetra.tservices.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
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
import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.base.objects.SuperGroup;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.PreBasketActivity;
import pl.com.jaldetra.tservices.PriceCalculator;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.TStringFormatter;
import pl.com.jaldetra.tservices.adapter.BasketServiceListAdapter;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.utils.CustomToast;
import pl.com.jaldetra.widget.TBar;
import pl.com.jaldetra.widget.TBasketMain;

public class PreBasketFragment extends NewOrderBaseFragment implements View.OnClickListener, BasketServiceListAdapter.OnListChanged{

	public static final String TAG = PreBasketFragment.class.getSimpleName();

	private ListView listView;
	private LinearLayout emptyListView;
	private Activity activity;
	private ViewPagerListener listener;
	private Button btnNext;
	/**
	 * The price bounds are recomputed on every refreshPrices call and are only read there, to
	 * build the two range labels.
	 */
	private double minPrice, maxPrice, minTransportPrice, maxTransportPrice;
	private TextView fromTo, tvPrice, tvTransportPrice, tvTransportName; 
	private String moneySuffix = "";
	private TBar tbar;
	private TBasketMain tbasket;
	private View v;
	private PreBasketActivity preBasketActivity;
	private LinearLayout transportLay;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		activity = getActivity();
		assignActivities();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		assignActivities();
	}
	
	/**
	 * Casts the current activity to the two types it may be; a field stays as it was when the
	 * activity isn't of that type. It is called from onCreate, onAttach and onCreateView, so the
	 * references exist whichever of them runs first.
	 */
	private void assignActivities() {
		if (activity instanceof ViewPagerListener) {
			listener = (ViewPagerListener) activity;
		}
		if (activity instanceof PreBasketActivity) {
			preBasketActivity = (PreBasketActivity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		v = inflater.inflate(R.layout.f_prebasket, container, false);

		assignActivities();
		
		// findViews must run before the label setup below, since btnNext and tvTransportName are
		// only assigned there.
		findViews();
	
		activity = getActivity();
		
		if (activity instanceof ViewPagerListener) {
			listener = (ViewPagerListener) activity;
		}
		
		// Only the active service items of the activity's list go to the adapter, and this
		// fragment is passed as its OnListChanged callback. This line dereferences
		// preBasketActivity, which is only set when the host is a PreBasketActivity.
		listView.setAdapter(new BasketServiceListAdapter(preBasketActivity,
				R.layout.li_service_list_item, Engine.getActiveListServiceItems(preBasketActivity.sli.getService_items()), preBasketActivity.sli.getService_locations(), this));
	
		listView.setEmptyView(emptyListView);
		listView.setOnItemClickListener(null);
		listView.setDividerHeight(0);  
		listView.setDivider(null);
		
		SuperGroup sg = preBasketActivity.sg;
		// With no super group the generic labels are used, and a group id above 1 switches to
		// company wording. An id of 1 or below keeps the layout's own text.
		if(sg == null){
			btnNext.setText(R.string.choose);
			tvTransportName.setText(R.string.transport_service);
		} else if(sg.getSuper_group_id()>1){
			btnNext.setText(R.string.choose_company);
			tvTransportName.setText(R.string.transport_cost_);
		}
		
		moneySuffix = activity.getString(R.string.money_suffix);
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

		if (Engine.getFictionMode())
			tbar.getExtraText().setVisibility(View.VISIBLE);		
		
		tbasket = (TBasketMain) v.findViewById(R.id.tbasket2);	
		// The first count comes from Engine's global item list; refreshPrices later overwrites it
		// with the count of the activity's own items.
		tbasket.setValue(PriceCalculator.getQuantityOfAllItems(new ArrayList<ServiceItem>(Engine.getListItems())));		
		
		btnNext = (Button) v.findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		
		transportLay = (LinearLayout) v.findViewById(R.id.transport_lay);
		// Cleared first so that a repeated onCreateView doesn't stack a second transport row.
		transportLay.removeAllViews();
		
		// The transport row is inflated without a parent and added by hand; its price and name
		// views are the ones refreshPrices and onCreateView write to.
		View vTransport = LayoutInflater.from(getActivity()).inflate(R.layout.l_basket_transport_item, null);
		tvTransportPrice = (TextView) vTransport.findViewById(R.id.price);
		tvTransportName = (TextView) vTransport.findViewById(R.id.name);
		
		transportLay.addView(vTransport);
	}
	


	public void refreshList() {
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The next button and the bar's right button share the same action.
		case R.id.btn_next:
		case R.id.btn_right:
			chooseServiceLocation();
			break;
		case R.id.btn_left:
			activity.onBackPressed();
			break;
		default:
			break;
		}
	}

	public void chooseServiceLocation() {
		// The items are filtered again on each click, so an item deactivated after the list was
		// built no longer counts. An empty result shows a toast instead of advancing.
		if (Engine.getActiveListServiceItems(preBasketActivity.sli.getService_items()).size() > 0) {		
			listener.goNext();
		} else
			CustomToast.makeText(activity, R.string.empty_basket_, Toast.LENGTH_SHORT).show();		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Prices are recomputed first; then notifyDataSetChanged and invalidateViews make every
		// visible row rebind, even when the list size is unchanged.
		refreshPrices();
		
		((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
		listView.invalidateViews();
	}
	
	public void onFragmentCurrentlyShowed() {
		super.onFragmentCurrentlyShowed();
		// Becoming the visible pager page is treated like a resume, which refreshes the prices and
		// the rows.
		onResume();
	}
	
	public void refreshPrices() {	

		ArrayList<ServiceItem> listItems = preBasketActivity.sli.getService_items();
		ArrayList<ServiceLocation> listLocoation = preBasketActivity.sli.getService_locations();
		
		// Both totals include transport, while the transport-only range is computed separately for
		// its own row. Each range is turned into HTML by TStringFormatter and then parsed with
		// Html.fromHtml.
		minPrice = PriceCalculator.calculateMinPriceOnlyAllWithTransport(listItems, listLocoation);
		maxPrice = PriceCalculator.calculateMaxPriceOnlyAllWithTransport(listItems, listLocoation);

		minTransportPrice = PriceCalculator.calculateMinTransportPriceOnlyAll(listItems, listLocoation);
		maxTransportPrice = PriceCalculator.calculateMaxTransportPriceOnlyAll(listItems, listLocoation);

		tvPrice.setText(Html.fromHtml(TStringFormatter.getPriceRagne(activity, minPrice, maxPrice)));
		tvTransportPrice.setText(Html.fromHtml(TStringFormatter.getPriceRagne(activity, minTransportPrice, maxTransportPrice)));

		tbasket.setValue(PriceCalculator.getQuantityOfAllItems(new ArrayList<ServiceItem>(listItems)));
	}

	@Override
	public void invalidate() {
		refreshPrices();
	}

}
