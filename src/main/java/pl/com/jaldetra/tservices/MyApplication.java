/*
 * Sets up process-wide services when the app starts: Crashlytics through Fabric, default font
 * overrides, the Engine singleton, and a default uncaught exception handler that is given the
 * previously installed handler.
 */
package pl.com.jaldetra.tservices;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import pl.com.norveno.android.libs.mlas.commons.AppUncaughtExceptionHandler;

public class MyApplication extends Application {

	private static MyApplication instance;
	
	public MyApplication getInstance() {
		return instance;

	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;


		Fabric.with(this, new Crashlytics());

		FontsOverride.setDefaultFont(this, "DEFAULT", "HelveticaNeueLTPro-Lt.otf");
		FontsOverride.setDefaultFont(this, "MONOSPACE", "HelveticaNeueLTW1G-Md.otf");
		FontsOverride.setDefaultFont(this, "SERIF", "HelveticaNeueLTPro-Bd.otf");

		// An Engine start-up failure is only printed, so application start continues.
		try {
			Engine.getInstance(this);					
		} catch (Exception e) {
			e.printStackTrace();
		}

		//Obsługa błędów
		Thread.setDefaultUncaughtExceptionHandler(new AppUncaughtExceptionHandler(
			    this,
			    Thread.getDefaultUncaughtExceptionHandler()));
	}
}
