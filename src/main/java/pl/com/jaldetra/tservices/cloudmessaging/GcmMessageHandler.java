/*
 * Handles a pushed message in order. The base class first reads the order fields. Then a status
 * change notification that opens the user orders screen is posted. Finally, completion is
 * signalled to the broadcast receiver.
 */
package pl.com.jaldetra.tservices.cloudmessaging;

import android.content.Intent;

import pl.com.jaldetra.tservices.MNotificationManager;
import pl.com.jaldetra.tservices.UserOrdersActivity;

public class GcmMessageHandler extends GcmMessageHandlerBase {
	public static final String TAG = GcmMessageHandler.class.getSimpleName();

	@Override
	protected void onHandleIntent(Intent intent) {
		super.onHandleIntent(intent);
		sendNotify();
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	public void sendNotify() {

		Intent resultIntent = new Intent(getApplicationContext(),
				UserOrdersActivity.class);

		// The base class leaves a field null when its extra is absent, and then no notification is
		// posted.
		if (this.orderId != null && this.statusName != null) {

			MNotificationManager.statusOrderChanged(getApplicationContext(),
					resultIntent, null, this.orderId, this.statusName);
		}

	}

}
