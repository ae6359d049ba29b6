// Stand-in for Google Cloud Messaging's GoogleCloudMessaging (push): register() makes a registration
// id on the device, without a network, for any sender id (the code's placeholder included). The same
// app and sender ids always give the same id.
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static final String TAG = "GoogleCloudMessaging";

	private final String packageName;

	private GoogleCloudMessaging(Context context) {
		packageName = context.getPackageName();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		String key = packageName + ":" + TextUtils.join(",", senderIds);
		String regId = "local-" + UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
		Log.d(TAG, "register " + key + " -> " + regId);
		return regId;
	}
}
