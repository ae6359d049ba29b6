package pl.com.jaldetra.tservices;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import pl.com.jaldetra.utils.CustomToast;

/**
 * Static helpers shared by the screens: keyboard, offline notice, screen size, version name and
 * list height.
 */
public class EngineHelper {

	public static void hideKeyboard(Activity activity, View v) {
		if (activity == null || v == null)
			return;
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Shows the "no internet" toast. Callers may be on a background thread, so the toast is built
	 * on the UI thread.
	 */
	public static void notifyInternetConnectionNotAvailable(final Activity activity) {
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomToast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * Width in pixels.
	 */
	public static int getScreenWidth(Activity activity) {
		return getDisplayMetrics(activity).widthPixels;
	}

	/**
	 * Height in pixels.
	 */
	public static int getScreenHeight(Activity activity) {
		return getDisplayMetrics(activity).heightPixels;
	}

	/**
	 * Height in dp (pixels divided by the density).
	 */
	public static int getScreenHeightDensity(Activity activity) {
		DisplayMetrics dm = getDisplayMetrics(activity);
		return (int) (dm.heightPixels / dm.density);
	}

	/**
	 * The manifest's versionName, or "" when it has none.
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name != null ? name : "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Sets the list's height to the sum of its rows and dividers, so a list inside a scrolling
	 * layout shows every row. Call it after setAdapter.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
			return;

		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View item = listAdapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

}
