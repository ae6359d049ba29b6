/*
 * Start screen that walks a new order through the pages of NewOrderPagerAdapter. On creation it
 * sends a user with no positive GUID or with token "0" to IntroActivity, and otherwise offers a
 * crash report dialog when logs are pending. Each resume reads the UserOrder under "uo_key" from
 * the current intent, creating an empty one if absent, and shows the provider name in the toolbar
 * for favourite or promo orders. Received super groups go to the fragment on page 1, and a
 * received location opens OrderActivity.
 */
package pl.com.jaldetra.tservices;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.ServiceLocationItem;
import pl.com.jaldetra.base.objects.SuperGroup;
import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.adapter.NewOrderPagerAdapter;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices_client.listener.OnServiceLocationItemReceived;
import pl.com.jaldetra.tservices_client.listener.OnSuperGroupsReceivedListener;
import pl.com.jaldetra.widget.TBar;
import pl.com.norveno.android.libs.mlas.dialogs.CrashReportDialog;

public class MainActivity extends DrawerViewPagerActivity implements ViewPagerListener,
		OnSuperGroupsReceivedListener, OnServiceLocationItemReceived {


	private TBar tbar;
	private NewOrderPagerAdapter adapter;
	private UserOrder uo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());

		setContentView(R.layout.a_main_activity);
		super.createViews();
		tbar = (TBar)findViewById(R.id.tbar);
		tbar.getBtnLeft().setVisibility(View.INVISIBLE);
		tbar.getBtnDrawer().setVisibility(View.VISIBLE);
		tbar.getBtnDrawer().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.this.onKeyDown(KeyEvent.KEYCODE_MENU, null);
				
			}
		});
		super.setActivityNumber(ActivityNumbers.NewOrderActivity);
		adapter = new NewOrderPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(adapter);

		// IntroActivity is started on top; this activity is not finished and stays below it.
		if (Engine.getGUID() <= 0 || Engine.getToken().equals("0")) {
			startActivity(new Intent(MainActivity.this, IntroActivity.class));
		} else {
			if (Engine.areLogsToSend()) {
				CrashReportDialog crdialog = new CrashReportDialog();
				crdialog.show(getFragmentManager(), "crash_report_dialog");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this);
		AppEventsLogger.newLogger(this).logEvent("MainActivity");

		// getIntent returns the intent last set by onNewIntent, so an order delivered to a running
		// activity is read here.
		uo = (UserOrder) getIntent().getSerializableExtra("uo_key");
		if (uo == null) {
			uo = new UserOrder();
		}
		if (!uo.isFavoriteOrder() && !uo.isPromoOrder()) {
			tbar.getExtraText().setText("");
			tbar.getExtraText().setVisibility(View.INVISIBLE);
		} else {
			if(uo.getService_location() != null){
                tbar.getExtraText().setText(TStringFormatter.getTBarProviderName(uo.getService_location().getLocation_name()));
                tbar.getExtraText().setVisibility(View.VISIBLE);
			}
		}
		Engine.getListItems().clear();

	}

    @Override
	protected void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Calls onResume directly so the new intent's order is applied at once, then moves the
		// pager back one page when it is past the first.
		onResume();
		if (viewPager.getCurrentItem() > 0) {
			viewPager.goBack();
		}

	}

	@Override
	public void goNext() {
		viewPager.goNext();

	}

	@Override
	public void goBack() {

	}

	/**
	 * Requires page 1 to be registered and to implement OnSuperGroupsReceivedListener. After
	 * forwarding, moves from page 0 to page 1.
	 */
	@Override
	public void onSuperGroupsReceived(ArrayList<SuperGroup> superGroups) {
		((OnSuperGroupsReceivedListener) adapter.getRegisteredFragment(1)).onSuperGroupsReceived(superGroups);
		if (viewPager.getCurrentItem() == 0) {
			viewPager.goNext();
		}
	}

	@Override
	public void onSuperGroupsReceivedFailed(ConnResult connResult) {

	}

	@Override
	public void goNext(Object data) {
		goNext();
	}

	@Override
	public void onServiceLocationItemReceived(final SuperGroup sg, final ServiceLocationItem sli_item) {

		if (handler != null) {
			// Posting runs startActivity on the handler's thread; with a null handler the location
			// is dropped and nothing opens. The order travels on under the same "uo_key" extra
			// that onResume reads.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent i = new Intent(MainActivity.this, OrderActivity.class);
					i.putExtra("uo_key", uo);
					i.putExtra("sli_key", sli_item);
					i.putExtra("sg_key", sg);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(i);
				}
			});
		}

	}

	@Override
	public void onServiceLocationItemFailed(ConnResult connResult) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on page 1 returns to page 0 and consumes the key. Every other key, including the
		// menu key sent by the drawer button, goes to the parent.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (viewPager.getCurrentItem() == 1)) {
			viewPager.goBack();
			return true;

		} else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode== AppProperties.GlobalConstants.SUCCESS.ordinal())
            if (requestCode== AppProperties.Activities.ORDER_ACTIVITY.ordinal()) {
            }
	}
}
