// Stand-in for Crashlytics (crash reporting), a Fabric Kit: sends nothing. Crashes still reach the
// app's own uncaught exception handler.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
