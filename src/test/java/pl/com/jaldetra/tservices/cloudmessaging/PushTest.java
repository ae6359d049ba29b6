/*
 * Sends the GCM receive broadcast with chosen extras, runs the service the receiver starts by
 * hand, and checks the notification that results. A push without an order id posts nothing. A full
 * one posts notification 1, whose title carries the order number without the padding of " 101 "
 * and whose tap opens the orders list.
 */
package pl.com.jaldetra.tservices.cloudmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import pl.com.jaldetra.tservices.AppTestCase;
import pl.com.jaldetra.tservices.UserOrdersActivity;

/** J32: a push of a status change, as GCM delivers it, posts the status notification. */
public class PushTest extends AppTestCase {

	@Test
	public void statusPushPostsNotificationOnlyWithOrderAndStatus() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

		// Only a status, no order id: no notification may be posted.
		push(new Intent().putExtra("status_id", "6"));
		assertEquals(0, notifications.size());

		push(new Intent().putExtra("order_id", " 101 ").putExtra("status_id", "6").putExtra("status_name", "Zrealizowane"));
		Notification n = notifications.getNotification(1);
		assertEquals("Zamówienie 101", shadowOf(n).getContentTitle().toString());
		assertEquals("Nowy status: Zrealizowane", shadowOf(n).getContentText().toString());
		assertEquals(UserOrdersActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** Sends the GCM broadcast with these extras and runs the service the receiver starts. */
	private static void push(Intent extras) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtras(extras));
		// Running the main looper delivers the broadcast, so the receiver gets to start its
		// service.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric records started services instead of running them, so the intent is read back
		// here.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmMessageHandler.class.getName(), started.getComponent().getClassName());
		// handleIntent runs the IntentService's work on the test thread, so the notification
		// exists when push returns.
		Robolectric.buildIntentService(GcmMessageHandler.class, started).create().handleIntent().destroy();
		// A push must start exactly one service.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
