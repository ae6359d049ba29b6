/*
 * Shows the confirmation after an order is placed, passing the order number from the starting
 * intent to the fragment found by tag in the inflated layout.
 */
package pl.com.jaldetra.tservices;

import android.os.Bundle;

import pl.com.jaldetra.tservices.fragment.ConfirmOrderPlacedFragment;

public class ConfirmOrderPlacedActivity extends ToolbarActivity {
	
	private ConfirmOrderPlacedFragment fragment;
	public static final String ORDER_NUMBER = "order_number";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_confirm_order_placed);
		fragment = (ConfirmOrderPlacedFragment) getSupportFragmentManager()
				.findFragmentByTag("confirm_order_placed_fragment");
		
		if(getIntent() != null){
			// getStringExtra returns null when the intent carries no ORDER_NUMBER extra.
			fragment.onStatusOrderReceived(2, getIntent().getStringExtra(ORDER_NUMBER));
		}
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
