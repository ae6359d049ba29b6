/*
 * Runs the favourite-order flow in a view pager whose pages come from FavOrderPagerAdapter, and
 * relays server callbacks to the fragment on screen. The order is read from the launching intent
 * once in onCreate. The service location is read again on every resume, which also clears Engine's
 * shared item set. When a service location item arrives, OrderActivity is started through handler,
 * with the location attached if one is known.
 */
package pl.com.jaldetra.tservices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.base.objects.ServiceLocationItem;
import pl.com.jaldetra.base.objects.SuperGroup;
import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.adapter.FavOrderPagerAdapter;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices_client.listener.OnServiceLocationItemReceived;
import pl.com.jaldetra.tservices_client.listener.OnSuperGroupsReceivedListener;
import pl.com.jaldetra.widget.TBar;

public class FavOrderActivity extends DrawerViewPagerActivity implements ViewPagerListener,
        OnSuperGroupsReceivedListener, OnServiceLocationItemReceived {

    private FavOrderPagerAdapter adapter;

    private TBar tbar;

    public UserOrder uo;

    public ServiceLocation sl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_fav_order);
        super.createViews();
        // Read once; null when the intent has no uo_key extra.
        uo = (UserOrder) getIntent().getSerializableExtra("uo_key");

        tbar = (TBar) findViewById(R.id.tbar);
        tbar.getBtnLeft().setVisibility(View.INVISIBLE);
        tbar.getBtnDrawer().setVisibility(View.VISIBLE);
        tbar.getBtnDrawer().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The drawer button goes through the menu-key path with a null event, so it
                // behaves like the menu key in the base class's onKeyDown.
                FavOrderActivity.this.onKeyDown(KeyEvent.KEYCODE_MENU, null);
            }
        });

        super.setActivityNumber(ActivityNumbers.NewOrderActivity);

        adapter = new FavOrderPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Fires on every scroll step, not only on selection, so the current fragment is
                // notified many times during one swipe.
                viewPager.notifyCurrentFragment();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume. If the extra is absent, the bar's extra text keeps whatever
        // state it had.
        sl = (ServiceLocation) getIntent().getSerializableExtra("sl_key");
        if (sl != null) {
            tbar.getExtraText().setText(TStringFormatter.getTBarProviderName(sl.getLocation_name()));
            tbar.getExtraText().setVisibility(View.VISIBLE);
        }
        // Empties Engine's shared set every time the screen comes back, so items collected before
        // returning are discarded. This needs the Engine instance to exist.
        Engine.getListItems().clear();
    }

    @Override
    public void goNext() {
        viewPager.goNext();
    }

    @Override
    public void onSuperGroupsReceived(ArrayList<SuperGroup> superGroups) {
        // Forwarded only when the visible fragment implements the listener; otherwise the groups
        // are dropped.
        if (viewPager.getCurrentFragment() instanceof OnSuperGroupsReceivedListener)
            ((OnSuperGroupsReceivedListener) viewPager.getCurrentFragment())
                    .onSuperGroupsReceived(superGroups);
    }

    @Override
    public void onSuperGroupsReceivedFailed(ConnResult connResult) {
    }

    @Override
    public void goNext(Object arg) {
        goNext();
    }

    @Override
    public void goBack() {
    }

    /**
     * Opens the order screen for the current service location once an item is received.
     */
    @Override
    public void onServiceLocationItemReceived(final SuperGroup sg, ServiceLocationItem sli) {
        // Runs through handler. The new intent carries only the service location, and
        // FLAG_ACTIVITY_NO_ANIMATION suppresses the transition.
        handler.post(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(FavOrderActivity.this, OrderActivity.class);
                if (sl != null) {
                    i.putExtra("sl_key", sl);
                }
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });
    }

    @Override
    public void onServiceLocationItemFailed(ConnResult connResult) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == AppProperties.GlobalConstants.SUCCESS.ordinal()) {
            if (requestCode == AppProperties.Activities.ORDER_ACTIVITY.ordinal()) {

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on the second page steps the pager back instead of leaving. On any other page
            // the base class handles it.
            if (viewPager.getCurrentItem() == 1) {
                viewPager.goBack();
            } else {
                ret = super.onKeyDown(keyCode, event);
            }

        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
