package pl.com.jaldetra.tservices;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pl.com.jaldetra.base.objects.ServiceItem;
import pl.com.jaldetra.base.objects.ServiceLocationItem;
import pl.com.jaldetra.base.objects.SuperGroup;
import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices_client.listener.OnServiceLocationItemReceived;
import pl.com.jaldetra.tservices_client.listener.OnSuperGroupsReceivedListener;
import pl.com.jaldetra.widget.TBar;
import pl.com.jaldetra.widget.TCount;

/** J6: services and quantities chosen on the group tabs of OrderActivity. */
public class OrderActivityTest extends AppTestCase {

	@Test
	public void quantitiesInTwoTabsShowInTheBasketCountAndPriceRange() {
		OrderActivity order = start(OrderActivity.class, orderIntent());
		choose(order, 0, 1, 2); // Codzienne: 2 T-shirts (7 zł at Perełka, 6 zł at Czysty Kazimierz)
		choose(order, 1, 0, 1); // Garnitury i garsonki: 1 suit (35 zł, 30 zł)
		frames(order);
		TBar tbar = (TBar) order.findViewById(R.id.tbar);
		assertEquals("3", ((TextView) tbar.getTbasket().findViewById(R.id.tv_quantity)).getText().toString());
		assertEquals(String.format(order.getString(R.string.price_range_format), 42.0, 49.0),
				tbar.getPriceText().getText().toString());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void openedCounterClosesBackToItsPlace() {
		OrderActivity order = start(OrderActivity.class, orderIntent());
		choose(order, 0, 1, 2);
		idle(TCount.DELAY); // no tap for 3 s: the counter closes
		frames(order);
		assertEquals(0, bottomMargin(rowOf(shown(order.getSupportFragmentManager()), R.id.list_view, 1)));
		order.findViewById(R.id.tbasket).performClick();
		PreBasketActivity basket = follow(PreBasketActivity.class);
		frames(basket); // the basket's rows are shown with their counters closed
		assertEquals(0, bottomMargin(rowOf(shown(basket.getSupportFragmentManager()), R.id.list_view, 0)));
	}

	private static int bottomMargin(View row) {
		return ((RelativeLayout.LayoutParams) row.findViewById(R.id.tcount).findViewById(R.id.center).getLayoutParams())
				.bottomMargin;
	}

	/**
	 * The intent MainActivity makes when the clothes category is picked on CategoryFragment in
	 * Kraków: the categories and the price list come from the backend, every item made active as
	 * the fragment does.
	 */
	static Intent orderIntent() {
		double lat = 50.0614, lon = 19.9366;
		Replies r = new Replies();
		Engine.get_tServicesClient().checkAvailableSuperGroups(lat, lon, r);
		waitFor(() -> r.groups != null);
		SuperGroup sg = r.groups.get(0);
		assertEquals(1, (int) sg.getSuper_group_id());
		Engine.get_tServicesClient().downloadServiceLocationItem(lat, lon, sg.getService_locations(), sg, r);
		waitFor(() -> r.sli != null);
		for (ServiceItem i : r.sli.getService_items())
			i.setActive(true);
		return new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("uo_key", new UserOrder())
				.putExtra("sli_key", r.sli).putExtra("sg_key", sg).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	}

	/** On the tab's page, a tap opens the row's counter, then one tap on its plus for each piece. */
	static void choose(OrderActivity order, int tab, int row, int quantity) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) order.findViewById(R.id.pager_header)).getChildAt(0);
		tabs.getChildAt(tab).performClick();
		frames(order);
		View count = rowOf(shown(order.getSupportFragmentManager()), R.id.list_view, row).findViewById(R.id.tcount);
		tap(count);
		for (int i = 0; i < quantity; i++)
			tap(count.findViewById(R.id.img_plus));
	}

	/**
	 * Lets the screen draw its frames for 0.7 s, as a device's display would: a pager's smooth page
	 * change moves (and tells its listener) only while it is drawn.
	 */
	static void frames(Activity a) {
		View root = a.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 44; i++) {
			idle(16);
			root.draw(canvas);
		}
	}

	/** The fragment of the page a pager shows (its adapter marks it as visible to the user). */
	static Fragment shown(FragmentManager fm) {
		for (Fragment f : fm.getFragments())
			if (f.getUserVisibleHint() && f.getView() != null)
				return f;
		throw new AssertionError("no page shown");
	}

	static View rowOf(Fragment page, int listId, int row) {
		ListView list = (ListView) page.getView().findViewById(listId);
		waitFor(() -> list.getChildCount() > row);
		return list.getChildAt(row);
	}

	/** A finger tap at the middle of the view, given to its window as Android gives it. */
	static void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
	}

	static class Replies implements OnSuperGroupsReceivedListener, OnServiceLocationItemReceived {
		volatile ArrayList<SuperGroup> groups;
		volatile ServiceLocationItem sli;

		@Override
		public void onSuperGroupsReceived(ArrayList<SuperGroup> list) {
			groups = list;
		}

		@Override
		public void onSuperGroupsReceivedFailed(ConnResult connResult) {
		}

		@Override
		public void onServiceLocationItemReceived(SuperGroup sg, ServiceLocationItem item) {
			sli = item;
		}

		@Override
		public void onServiceLocationItemFailed(ConnResult connResult) {
		}
	}
}
