// Stand-in for the Facebook SDK's FacebookSdk (analytics): nothing to set up; the call is logged.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

	private FacebookSdk() {
	}

	public static void sdkInitialize(Context context) {
		Log.d("FacebookSdk", "sdkInitialize " + context.getPackageName());
	}
}
