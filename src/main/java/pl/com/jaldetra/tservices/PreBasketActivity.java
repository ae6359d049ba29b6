/*
 * Hosts a multi-page ordering flow in a CustomViewPager whose pages come from
 * PreBasketPagerAdapter, while holding the order (uo), super group (sg) and service location item
 * (sli) that the flow works on. Pages move only through goNext and goBack, and a service location
 * set on the order pushes the pager forward in onResume. The activity reports CANCELLED by
 * default. After a login/register result it chains to FinishOrderActivity, and it passes SUCCESS
 * back only when that activity succeeds. The back key steps back through pages and clears the
 * chosen location on the later ones.
 */
package pl.com.jaldetra.tservices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;

import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.base.objects.ServiceLocationItem;
import pl.com.jaldetra.base.objects.SuperGroup;
import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.adapter.CustomViewPager;
import pl.com.jaldetra.tservices.adapter.PreBasketPagerAdapter;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;

public class PreBasketActivity extends ToolbarActivity implements ViewPagerListener {

    public static final String TAG = PreBasketActivity.class.getSimpleName();
    public static final int REQUEST_FINISH_CODE = 1000;


    /**
     * These are restored from saved state first, else from the intent extras under the same keys.
     * uo must end up non-null, since onCreate, onResume and onKeyDown call it without a check.
     */
    public UserOrder uo;
    public SuperGroup sg;
    public ServiceLocationItem sli;

    protected CustomViewPager viewPager;
    protected PagerTabStrip pagerTabStrip;


    private PreBasketPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_prebasket);

        // Check whether we're recreating a previously destroyed instance
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            uo = (UserOrder) savedInstanceState.getSerializable("uo_key");
            sg = (SuperGroup) savedInstanceState.getSerializable("sg_key");
            sli = (ServiceLocationItem) savedInstanceState.getSerializable("sli_key");
        }

        // Fall back to the data passed in the intent
        if(uo == null)
            uo = (UserOrder) getIntent().getSerializableExtra("uo_key");
        if(sg == null)
            sg = (SuperGroup) getIntent().getSerializableExtra("sg_key");
        if(sli == null)
            sli = (ServiceLocationItem) getIntent().getSerializableExtra("sli_key");

        findViews();

        // CANCELLED is set up front so that any exit not going through the finish-order success
        // path reports a cancel to the caller.
        setResult(AppProperties.GlobalConstants.CANCELLED.ordinal());


        adapter = new PreBasketPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Only scrolling is acted on: each scroll callback tells the pager to notify its current
        // fragment.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { @Override public void onPageSelected(int position) {}
            @Override public void onPageScrollStateChanged(int state) {}
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                viewPager.notifyCurrentFragment();
        }});

        // Favorite and promo orders that already carry a service location start on page index 2,
        // skipping the earlier pages.
        if((uo.isFavoriteOrder() || uo.isPromoOrder()) && uo.getService_location() != null)
            viewPager.setCurrentItem(2);

    }

    public void findViews() {
        viewPager =  (CustomViewPager) findViewById(R.id.pager);
        // Swiping is off, so the page changes only through goNext, goBack or setCurrentItem.
        viewPager.setPagingEnabled(false);
    }

    public void goNext() {
        viewPager.goNext();
    }
    /**
     * A ServiceLocation argument is stored on the order before advancing; any other object just
     * advances.
     */
    public void goNext(Object object) {
        if(object instanceof ServiceLocation){
            uo.setService_location((ServiceLocation)object);
        }
        viewPager.goNext();
    }
    public void goBack() {
        viewPager.goBack();
    }

    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // This runs after onCreate and after every return from another activity. Android delivers
        // onActivityResult before it, so a location set there moves the flow one page on.
        if(uo.getService_location() != null){
            viewPager.goNext();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("uo_key", uo);
        outState.putSerializable("sli_key",sli);
        outState.putSerializable("sg_key",sg);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Favorite and promo orders close on back from any page instead of stepping back.
            if(uo.isFavoriteOrder() || uo.isPromoOrder()){
                finish();
                return super.onKeyDown(keyCode, event);
            }

            // Page 0 falls through to default back handling. On pages 2 and 3 the location is
            // cleared first, or onResume would advance again on the next resume. Pages past 3
            // cancel and close.
            if (viewPager.getCurrentItem() == 0) {             } // This is the main Fragment, do not hide it
            else if (viewPager.getCurrentItem() == 1) { viewPager.goBack(); return true; }
            else if (viewPager.getCurrentItem() == 2) { uo.setService_location(null); viewPager.goBack(); return true; }
            else if (viewPager.getCurrentItem() == 3) { uo.setService_location(null); viewPager.goBack(); return true; }
            else {
                setResult(AppProperties.GlobalConstants.CANCELLED.ordinal());
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d(TAG, "----------------------->onActivityResult");

        if(resultCode == AppProperties.GlobalConstants.SUCCESS.ordinal()){
            Log.d(TAG, "" + AppProperties.GlobalConstants.SUCCESS.ordinal());
            Log.d(TAG, "" + AppProperties.GlobalConstants.CANCELLED.ordinal());

            // Request codes are ordinals of AppProperties.Activities. A successful finish-order
            // run passes SUCCESS up and closes this flow.
            if(requestCode == AppProperties.Activities.FINISH_ORDER_ACTIVITY.ordinal()){
                setResult(AppProperties.GlobalConstants.SUCCESS.ordinal());
                finish();

            } else if(requestCode == AppProperties.Activities.LOGIN_REGISTER_OFFER_ACTIVITY.ordinal()){
                // After a successful login or register, the order moves on to FinishOrderActivity,
                // whose result comes back here under the finish-order request code.
                Intent intent = new Intent(PreBasketActivity.this, FinishOrderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                if(sg != null)
                    intent.putExtra("sg_key", sg);

                if(uo != null)
                    intent.putExtra("uo_key", uo);

                startActivityForResult(intent, AppProperties.Activities.FINISH_ORDER_ACTIVITY.ordinal());
            } else if(requestCode == AppProperties.Activities.SL_DETAILS_ACTIVITY.ordinal()){
                if(data != null){
                    ServiceLocation sl = (ServiceLocation) data.getSerializableExtra("sl_key");
                    if(sl != null){
                        uo.setService_location(sl);
                    }

                    Log.d(TAG, "----------------------->");
                }
            }
            Log.d(TAG, "----------------------->resultCode == GlobalConstants.SUCCESS.ordinal()");

        } else {
            // A location picked in the details screen is applied even when that screen did not
            // report SUCCESS.
            if(requestCode == AppProperties.Activities.SL_DETAILS_ACTIVITY.ordinal()){
                Log.d(TAG, "----------------------->requestCode == Activities.SL_DETAILS_ACTIVITY.ordinal()");
                if(data != null){
                    ServiceLocation sl = (ServiceLocation) data.getSerializableExtra("sl_key");
                    if(sl != null){
                        uo.setService_location(sl);
                        Log.d(TAG, "----------------------->");
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back press returns CANCELLED with the current order and service location item, so the
        // caller can keep them.
        Intent intent = new Intent();
        intent.putExtra("uo_key", uo);
        intent.putExtra("sli_key",sli);
        setResult(AppProperties.GlobalConstants.CANCELLED.ordinal(),intent);
        finish();
    }


}
