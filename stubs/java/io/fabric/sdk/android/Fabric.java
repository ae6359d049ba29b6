// Stand-in for Fabric's Fabric (crash reporting set-up): starts nothing; the kits given are logged.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

	private Fabric() {
	}

	public static void with(Context context, Kit... kits) {
		for (Kit kit : kits)
			Log.d("Fabric", "with " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
	}
}
