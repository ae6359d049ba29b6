/*
 * Builds toasts with a custom layout that show HTML-formatted text pinned to the top of the screen
 * at full width; the confirm variants also show an accept icon. All four factories share one
 * static toast. Each call cancels whatever toast was built last and replaces it, so only the
 * newest one stays on screen. The returned toast is only built, so the caller still has to call
 * show() on it.
 */
package pl.com.jaldetra.utils;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import pl.com.jaldetra.tservices_core.R;

public class CustomToast {

	/**
	 * Holds the last toast built by any of the four factories; SingleToast keeps its own separate
	 * field.
	 */
	private static Toast toast = null;

	public static Toast makeConfirmText(Context context, String text, int duration) {
		// Cancelling before replacing stops toasts queued by quick repeated calls from showing one
		// after another.
		if (toast != null) toast.cancel();
		toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.toast, null);
		TextView tv = (TextView) v.findViewById(R.id.message);
		// The text is parsed as HTML, so markup tags render as styling and do not appear as
		// literal text.
		tv.setText(Html.fromHtml(text));
		ImageView img = (ImageView) v.findViewById(R.id.img);
		img.setImageResource(R.drawable.accept);
		toast.setView(v);
		toast.setDuration(duration);
		// FILL_HORIZONTAL stretches the toast across the screen width, and the zero offsets keep
		// it flush with the top edge.
		toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, 0);
		return toast;
	}

	public static Toast makeConfirmText(Context context, int resourceId, int duration) {
		if (toast != null) toast.cancel();
		toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.toast, null);
		TextView tv = (TextView) v.findViewById(R.id.message);
		// The resource id is first resolved to a string so that it can be parsed as HTML like the
		// String overload.
		tv.setText(Html.fromHtml(context.getResources().getString(resourceId)));
		ImageView img = (ImageView) v.findViewById(R.id.img);
		img.setImageResource(R.drawable.accept);
		toast.setView(v);
		toast.setDuration(duration);
		toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, 0);
		return toast;
	}

	/**
	 * Same as makeConfirmText but leaves the image view as the layout defines it, with no accept
	 * icon set.
	 */
	public static Toast makeText(Context context, String text, int duration) {
		if (toast != null) toast.cancel();
		toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.toast, null);
		TextView tv = (TextView) v.findViewById(R.id.message);
		tv.setText(Html.fromHtml(text));

		toast.setView(v);
		toast.setDuration(duration);
		toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, 0);
		return toast;
	}

	public static Toast makeText(Context context, int resourceId, int duration) {
		if (toast != null) toast.cancel();
		toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.toast, null);
		TextView tv = (TextView) v.findViewById(R.id.message);
		tv.setText(Html.fromHtml(context.getResources().getString(resourceId)));

		toast.setView(v);
		toast.setDuration(duration);
		toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, 0);
		return toast;
	}
}
