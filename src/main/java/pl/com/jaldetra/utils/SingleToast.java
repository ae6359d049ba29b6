/*
 * Wraps the platform's standard toast so that creating a new one cancels the previous one through
 * one shared static field, keeping only the latest visible.
 */
package pl.com.jaldetra.utils;

import android.content.Context;
import android.widget.Toast;

public class SingleToast {
	private static Toast toast = null;
	
	public static Toast makeText(Context context, String text, int duration) {
		if (toast != null) toast.cancel();
		toast = Toast.makeText(context, text, duration);
		return toast;
	}
	
	public static Toast makeText(Context context, int resourceId, int duration) {
		if (toast != null) toast.cancel();
		toast = Toast.makeText(context, resourceId, duration);
		return toast;
	}
}
