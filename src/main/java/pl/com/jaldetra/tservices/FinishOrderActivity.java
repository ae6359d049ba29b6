/*
 * Takes the user through the final steps of an order, in a pager of fragments from
 * FinishOrderPagerAdapter with a circle indicator and a title bar. The order comes from saved
 * state when present, otherwise from the intent, and is saved again in onSaveInstanceState. The
 * activity's result starts as CANCELLED. It becomes SUCCESS only when a child activity returns
 * SUCCESS. At that point a confirmation screen opens, given the order number if one came back, and
 * this activity finishes.
 */
package pl.com.jaldetra.tservices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.viewpagerindicator.CirclePageIndicator;

import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.adapter.CustomViewPager;
import pl.com.jaldetra.tservices.adapter.FinishOrderPagerAdapter;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.widget.TBar;

public class FinishOrderActivity extends FragmentActivity implements ViewPagerListener,
        View.OnClickListener {

    public static final String TAG = FinishOrderActivity.class.getSimpleName();

    private FinishOrderPagerAdapter adapter;

    private TBar tbar;

    public UserOrder uo;

    public ServiceLocation sl;

    protected CustomViewPager viewPager;

    protected PagerTabStrip pagerTabStrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_finish);
        // Saved state takes priority, so a recreated activity keeps the order it held rather than
        // re-reading the launch intent.
        if (savedInstanceState != null)
            uo = (UserOrder) savedInstanceState.getSerializable("uo_key");
        if (uo == null)
            uo = (UserOrder) getIntent().getSerializableExtra("uo_key");

        // Must run before the adapter is attached, because it assigns viewPager.
        findViews();

        // Default result for the caller. Only onActivityResult changes it to SUCCESS.
        setResult(AppProperties.GlobalConstants.CANCELLED.ordinal());
        adapter = new FinishOrderPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Overrides the setPagingEnabled(false) in findViews, so swiping is allowed once setup
        // completes.
        viewPager.setPagingEnabled(true);
        // Keeps three pages on each side of the current one attached, so nearby fragments are not
        // destroyed and recreated while moving between pages.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                viewPager.notifyCurrentFragment();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
        mIndicator.setViewPager(viewPager);

        // Radius and stroke are given in dp and scaled to pixels. For example, at density 2.0 the
        // radius is 30 px and the stroke 2 px.
        final float density = getResources().getDisplayMetrics().density;
        mIndicator.setRadius(15.0f * density);
        mIndicator.setFillColor(getResources().getColor(R.color.white_50));
        mIndicator.setStrokeColor(getResources().getColor(android.R.color.white));
        mIndicator.setStrokeWidth(1.0f * density);
        mIndicator.setDrawNumber(true);
        // setViewPager makes the indicator the pager's page-change listener, replacing the
        // listener set above. The indicator forwards events to this listener, which is what keeps
        // notifying the current fragment.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                viewPager.notifyCurrentFragment();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void findViews() {
        viewPager = (CustomViewPager) findViewById(R.id.pager);
        // Paging starts disabled here, and onCreate re-enables it after this method returns.
        viewPager.setPagingEnabled(false);
        tbar = (TBar) findViewById(R.id.tbar);
        tbar.getLogo().setVisibility(View.INVISIBLE);
        tbar.getLogoText().setText(R.string.order_details);
        tbar.getLogoText().setVisibility(View.VISIBLE);
        tbar.getBtnLeft().setOnClickListener(this);
        // The bar's extra text is made visible only when fiction mode is on.
        if (Engine.getFictionMode()) {
            tbar.getExtraText().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void goNext() {
        viewPager.goNext();
    }

    @Override
    public void goNext(Object object) {

    }

    @Override
    public void goBack() {
        viewPager.goBack();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the read in onCreate, so the order survives recreation of the activity.
        outState.putSerializable("uo_key", uo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewPager.getCurrentItem() == 0) {

            } else if (viewPager.getCurrentItem() == 1) {

            } else if (viewPager.getCurrentItem() == 2) {

            } else if (viewPager.getCurrentItem() == 3) {

            }
        }
        // Every key, back included, still reaches the base class, whatever page is showing.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // btn_left closes the screen, btn_right advances the pager, and other ids are ignored.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                viewPager.goNext();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is accepted; only the result code decides whether the order is
        // confirmed.
        if ((resultCode == AppProperties.GlobalConstants.SUCCESS.ordinal())) {
            Log.d(TAG, "" + AppProperties.Activities.SUMMARY_ACTIVITY.ordinal());
            Log.d(TAG, "" + requestCode);
            Intent i = new Intent(this, ConfirmOrderPlacedActivity.class);

            // order_number is forwarded only when the returned intent carries it.
            if (data != null && data.getStringExtra("order_number") != null) {
                String orderNumber = data.getStringExtra("order_number");
                i.putExtra("order_number", orderNumber);
                Log.d(TAG, orderNumber);
            }
            startActivity(i);
            // Set before finish so that whoever started this activity receives SUCCESS.
            setResult(AppProperties.GlobalConstants.SUCCESS.ordinal());
            finish();
        }
    }


}
