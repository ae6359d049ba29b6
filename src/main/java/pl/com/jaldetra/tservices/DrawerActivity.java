/*
 * Base activity for screens with a left navigation drawer: a subclass sets a layout holding
 * drawer_layout and left_drawer, then calls createViews to fill the list from the
 * navigation_drawer_list string array. A row tap goes through DrawerItemClickListener to
 * selectItem, which starts the chosen screen and closes the drawer, while the back and menu keys
 * open or close it in onKeyDown. List positions are compared straight against ActivityNumbers, and
 * activityNumber marks the current screen. Which rows open anything depends on Engine.getGUID()
 * and Engine.isLogged() at the time of the tap.
 */
package pl.com.jaldetra.tservices;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Arrays;

import pl.com.jaldetra.tservices.adapter.NavigationDrawerAdapter;
import pl.com.jaldetra.utils.CustomToast;

public class DrawerActivity extends ToolbarActivity {

	public static String TAG = DrawerActivity.class.getSimpleName();

	protected DrawerLayout mDrawerLayout;
	protected ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private String[] mDrawerTitleList;
	private NavigationDrawerAdapter adapter;

	/**
	 * List position of the screen now shown; a tap on that row does nothing unless it is
	 * NewOrderActivity, which restarts MainActivity. The default, Other (999), matches no row.
	 */
	protected int activityNumber = ActivityNumbers.Other;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Must run after setContentView, since it finds both views in the inflated layout; row i of
	 * navigation_drawer_list becomes list position i.
	 */
	public void createViews() {

		mDrawerTitleList = getResources().getStringArray(
				R.array.navigation_drawer_list);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		adapter = new NavigationDrawerAdapter(this,
				R.layout.li_naviagtion_drawer_item,
				Arrays.asList(mDrawerTitleList));
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		mDrawerLayout.setDrawerListener(mDrawerToggle);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Null until createViews has run; invalidateViews redraws the visible rows from the
		// adapter's current data.
		if(mDrawerList != null){
			mDrawerList.invalidateViews();
		}
	}

	public void setActivityNumber(int number) {
		this.activityNumber = number;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
			if (mDrawerToggle.onOptionsItemSelected(item)) {
				return true;
			}
			return super.onOptionsItemSelected(item);
		
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * With Engine.getGUID() above 0, each ActivityNumbers row can open its screen, special offers
	 * only when logged in; otherwise only new order, login, registration and about do, and other
	 * rows show a toast. For example position 3 opens UserOrdersActivity when the GUID is 5, but
	 * only a toast when it is -1. Positions with no constant, such as 0, 8 and 9, do nothing in
	 * the first path and show the toast in the second.
	 */
	public void selectItem(int position) {
		if (position != activityNumber && Engine.getGUID() > 0) {
			switch (position) {
			
			case ActivityNumbers.NewOrderActivity:

				// CLEAR_TOP drops screens above an existing MainActivity, and NO_HISTORY keeps the
				// new one out of the back stack once the user leaves it.
				Intent i = new Intent(this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(i);
				break;
			case ActivityNumbers.AccountActivity:

				startActivity(new Intent(this, MyDataActivity.class));

				break;
			case ActivityNumbers.UserTotalOrdersActivity:
				startActivity(new Intent(this, UserOrdersActivity.class));
				break;
			case ActivityNumbers.FavouriteActivty:
				startActivity(new Intent(this, FavouriteSLActivity.class));
				break;
			case ActivityNumbers.RateActivty:
				startActivity(new Intent(this, RateSLActivity.class));
				break;
			case ActivityNumbers.SpecialOffersActivity:
				if (Engine.isLogged()) {
					startActivity(new Intent(this,
							SpecialOffersActivity.class));
				} else {
					CustomToast
							.makeText(this,
									R.string.option_available_after_logging,
									Toast.LENGTH_SHORT).show();
				}
				break;
			case ActivityNumbers.LoggingActivity:
				// When logged in this row logs out by starting SplashActivity with CLEAR_TOP and
				// log_out_key set to true; otherwise it opens the login screen.
				if (Engine.isLogged()) {
					Intent intent = new Intent(getApplicationContext(),
							SplashActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("log_out_key", true);
					startActivity(intent);
				} else {
					startActivity(new Intent(this, LoggingActivity.class));
				}
				break;
			case ActivityNumbers.RegActivity:
				// Opens the registration URL supplied by the client in whatever app handles
				// ACTION_VIEW for it.
				Intent regIntent = new Intent(Intent.ACTION_VIEW);
				regIntent.setData(Uri.parse(Engine.get_tServicesClient()
						.getRegUrl()));
				startActivity(regIntent);
				break;
			case ActivityNumbers.AboutActivity:
				startActivity(new Intent(this, AboutActivity.class));
				break;
			default:
				break;
			}
		} else {
			if (position != activityNumber) {
				switch (position) {
				
				case ActivityNumbers.NewOrderActivity:

					Intent i = new Intent(this, MainActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(i);
					break;
				case ActivityNumbers.LoggingActivity:
					if (Engine.isLogged()) {
						Intent intent = new Intent(getApplicationContext(),
								SplashActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("log_out_key", true);
						startActivity(intent);
					} else {
						startActivity(new Intent(this, LoggingActivity.class));
					}
					break;
				case ActivityNumbers.RegActivity:
					Intent regIntent = new Intent(Intent.ACTION_VIEW);
					regIntent.setData(Uri.parse(Engine.get_tServicesClient()
							.getRegUrl()));
					startActivity(regIntent);
					break;
				case ActivityNumbers.AboutActivity:
					startActivity(new Intent(this, AboutActivity.class));
					break;
				default:
					CustomToast
							.makeText(
									this,
									R.string.option_available_after_logging_or_creating_order,
									Toast.LENGTH_SHORT).show();
					break;
				}
			} else if (position == ActivityNumbers.NewOrderActivity) {
				Intent i = new Intent(this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(i);
			}
		}
		// update selected item, then close the drawer
		mDrawerList.setItemChecked(position, true);

		// Every tap checks its row and closes the drawer, including taps that only showed a toast
		// or started nothing.
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open drawer and menu toggles it, both consuming the key; any other key,
		// and back with the drawer shut, go to the default handling.
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mDrawerLayout.isDrawerOpen(mDrawerList)) {
			mDrawerLayout.closeDrawer(mDrawerList);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (!mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.openDrawer(mDrawerList);
			} else {
				mDrawerLayout.closeDrawer(mDrawerList);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Passes the tapped position to selectItem unchanged, so the row index is the value compared
	 * with ActivityNumbers.
	 */
	public class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			Log.d(TAG, "" + position);
			selectItem(position);
		}
	}

	/**
	 * Values are list positions in navigation_drawer_list, so reordering that array changes which
	 * screen each row opens; 0, 8 and 9 have no screen.
	 */
	public static class ActivityNumbers {

		public static final int Other = 999;
		public static final int NewOrderActivity = 1;
		public static final int AccountActivity = 2;
		public static final int UserTotalOrdersActivity = 3;
		public static final int FavouriteActivty = 4;
		public static final int RateActivty = 5;
		public static final int SpecialOffersActivity = 6;
		public static final int LoggingActivity = 7;
		public static final int RegActivity = 10;
		public static final int AboutActivity = 11;

	}

}
