/*
 * Confirmation screen that shows the placed order's id once a status callback delivers it. It
 * offers a button to open the user's order list, a back button, and two toolbar buttons, and every
 * one of these ends by finishing the host activity.
 */
package pl.com.jaldetra.tservices.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import pl.com.jaldetra.tservices.EngineHelper;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.UserOrdersActivity;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices_client.listener.OnStatusOrderReceivedListener;
import pl.com.jaldetra.widget.TBar;

public class ConfirmOrderPlacedFragment extends BaseFragment implements View.OnClickListener, OnStatusOrderReceivedListener {

	private View v = null;
	private Activity activity = null;
	private TBar tbar = null;
	private TextView tvOrderNumber = null;
	private Button btnOrders = null, btnBack = null;
	private ViewPagerListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.f_confirm_order_placed, container, false);
		findViews();
		// activity is assigned after findViews; that is enough, because the click handlers that
		// use it cannot fire before the view is returned.
		activity = getActivity();

		if (activity instanceof ViewPagerListener) {
			listener = (ViewPagerListener) activity;
		}

		return v;
	}

	public void findViews() {
		tbar = (TBar) v.findViewById(R.id.tbar);
		tbar.setButtonRight(R.drawable.accept);
		tbar.getBtnRight().setOnClickListener(this);
		tbar.getBtnLeft().setOnClickListener(this);

		tbar.getLogo().setVisibility(View.INVISIBLE);

		btnBack = (Button) v.findViewById(R.id.btn_back);
		btnOrders = (Button) v.findViewById(R.id.btn_orders);

		btnBack.setOnClickListener(this);
		btnOrders.setOnClickListener(this);

		tvOrderNumber = (TextView) v.findViewById(R.id.order_number);
	}

	/**
	 * Protected, so subclasses can change what both toolbar buttons do; here it only finishes the
	 * host.
	 */
	protected void onBackPressed() {
		activity.finish();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_orders:
				// The host is finished right after the orders screen is started, so pressing back
				// there does not return to this confirmation.
				activity.startActivity(new Intent(activity, UserOrdersActivity.class));
				activity.finish();
				break;
			case R.id.btn_back:
				activity.finish();
				break;
			case R.id.btn_left:
			case R.id.btn_right:
				// The keyboard is hidden against the clicked view before the host closes.
				EngineHelper.hideKeyboard(activity, v);
				onBackPressed();
				break;
			default:
				break;
		}
	}

	@Override
	public void onStatusFirstOrderReceived(int guid, String token, String orderId) {
	}

	@Override
	public void onStatusOrderReceived(int status, String orderId) {
		// Callbacks that carry no id, or that arrive before onCreateView has found the text view,
		// are ignored.
		if (orderId != null && tvOrderNumber != null) {
			tvOrderNumber.setText(orderId);
		}
	}

	@Override
	public void onStatusOrderReceivedFailed(ConnResult connResult) {
	}

}
