package pl.com.jaldetra.tservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pl.com.jaldetra.stubs.server.StubServer;

public class AppStartTest extends AppTestCase {

	@Test
	public void startReachesTheMainScreen() throws Exception {
		logInNewUser();
		SplashActivity splash = start(SplashActivity.class, new Intent());
		idle(2500);
		MainActivity main = follow(MainActivity.class);
		assertTrue(Engine.isLogged());
	}
}
