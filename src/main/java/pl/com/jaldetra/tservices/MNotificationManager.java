/*
 * Posts and removes the app's two status-bar notifications, one for a new order and one for an
 * order status change, each under a fixed id from NotificationId. Both builders use max priority,
 * a blinking light, vibration and a bundled sound. Each one opens resultIntent when tapped and
 * then dismisses itself. Because each kind reuses its id, a new post replaces the previous
 * notification of that kind, and the cancel methods remove it by the same id.
 */
package pl.com.jaldetra.tservices;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import pl.com.jaldetra.tservices_core.R;

public class MNotificationManager {

    /**
     * notify and cancel must use the same value to address the same notification.
     */
    public static class NotificationId {

        public static final int STATUS_CHANGE = 1, NEW_ORDER = 2;
    }

    @TargetApi(16)
    public static void notifyNewOrder(Context context, Intent resultIntent, String teaser) {
        PendingIntent resultPendingIntent;
        // The light blinks 100 ms on and 100 ms off.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(
                        context.getResources().getString(R.string.new_order_notify)).setPriority(NotificationCompat.PRIORITY_MAX)
                .setLights(255, 100, 100);

        // With a teaser, it becomes the body text and is appended to the title in the ticker;
        // without one, the ticker shows only the title.
        if(teaser != null){
        	mBuilder.setContentText(teaser).setTicker(
                    context.getResources().getString(R.string.new_order_notify) + teaser);
        }
        else{
        	mBuilder.setTicker(context.getResources().getString(R.string.new_order_notify));
        }

        // TaskStackBuilder needs API 16. @TargetApi only silences lint, so older versions fall
        // back to a plain activity PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // This ensures that navigating backward from the Activity leads
            // out of
            // your app to the Home screen.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Adds the Intent that starts the Activity to the top of the stack
            stackBuilder.addNextIntent(resultIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses the earlier PendingIntent for an
            // equal intent and replaces its extras with those of resultIntent.
            resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The pattern is in milliseconds and starts with a delay: wait 1 s, vibrate 1 s, pause 1
        // s, vibrate 1 s.
        mBuilder.setVibrate(new long[] { 1000, 1000, 1000, 1000 });
        // An android.resource URI pointing at the raw bubble sound in this package.
        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + context.getPackageName() + "/" + R.raw.bubble);
        mBuilder.setSound(alarmSound);

        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setAutoCancel(true);
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // mId allows you to update the notification later on.
        mNotificationManager.notify(NotificationId.NEW_ORDER, mBuilder.build());
    }

    public static void cancelNewOrder(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NotificationId.NEW_ORDER);
    }

    /**
     * The title is formatted with order_id and the body with orderStatus from string resources; a
     * non-null teaser then overrides that body.
     */
    @TargetApi(16)
    public static void statusOrderChanged(Context context, Intent resultIntent, String teaser,
            String order_id, String orderStatus) {
        PendingIntent resultPendingIntent;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(
                        String.format(
                                context.getResources().getString(R.string.status_order_changed_notify),
                                order_id))
                .setContentText(
                        String.format(
                                context.getResources().getString(R.string.status_order_changed_notify2),
                                orderStatus))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setLights(255, 100, 100);

        if(teaser != null){
        	builder.setContentText(teaser).setTicker(
                    String.format(
                            context.getResources().getString(R.string.status_order_changed_ticker),
                            order_id, orderStatus)
                            + "\n" + teaser);
        }
        else{
        	builder.setTicker(
                    String.format(
                            context.getResources().getString(R.string.status_order_changed_ticker),
                            order_id, orderStatus));
        }

        // This ensures that navigating backward from the Activity leads out of
        // your app to the Home screen.

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // Keeps the low 28 bits of the clock, giving a non-negative int that differs between
        // posts; for example, 0x123456789 ms gives 0x3456789. A distinct request code yields a
        // separate PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite the extras of one held
        // by an earlier notification.
        int random_num = (int) (System.currentTimeMillis() & 0xFFFFFFFL);
        if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context.getApplicationContext());
            // Adds the Intent that starts the Activity to the top of the stack
            stackBuilder.addNextIntent(resultIntent);
            resultPendingIntent = stackBuilder.getPendingIntent(random_num,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            resultPendingIntent = PendingIntent.getActivity(context.getApplicationContext(),
                    random_num, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        builder.setVibrate(new long[] { 1000, 1000, 1000, 1000 });
        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + context.getPackageName() + "/" + R.raw.bubble);
        builder.setSound(alarmSound);

        builder.setAutoCancel(true);
        builder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) context
		        .getSystemService(Context.NOTIFICATION_SERVICE);
        // mId allows you to update the notification later on.
        mNotificationManager.notify(NotificationId.STATUS_CHANGE, builder.build());
    }

    public static void cancelStatusOrderChanged(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NotificationId.STATUS_CHANGE);
    }

    /**
     * Removes both kinds by their ids and leaves other notifications alone.
     */
    public static void cancelAllNotifications(Context context) {
        cancelNewOrder(context);
        cancelStatusOrderChanged(context);
    }
}
