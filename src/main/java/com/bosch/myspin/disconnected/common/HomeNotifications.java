package com.bosch.myspin.disconnected.common;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.bosch.myspin.disconnected.Drawables;
import com.bosch.myspin.disconnected.Strings;
import com.bosch.myspin.launcherlib.MySpinLauncher;

/**
 * Class to create notifications which open the home activity.
 */
public class HomeNotifications {

    /**
     * Create a simple info notification for the HomeActivity.
     *
     * @param context the current context for creating the notification.
     * @return the notification to launch the home activity.
     */
    public static Notification createHomeNotification(final Context context) {
        // Restricting the implicit intent to this app's own package means only an activity here
        // can resolve the launcher-home action, even if another app declares it.
        final Intent startAppIntent = new Intent("com.bosch.myspin.INTENT_LAUNCHER_HOME");
        startAppIntent.setPackage(context.getPackageName());
        // Both methods build an equal intent with request code 0, so they share one PendingIntent.
        // FLAG_IMMUTABLE stops the receiver from filling in or changing the intent.
        final PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, startAppIntent, PendingIntent.FLAG_IMMUTABLE);

        String ticker = context.getString(Strings.homeNotificationTitle);

        final Notification notification;

        notification =
                new NotificationCompat.Builder(context, "myspin_notification_channel_sdk")
                        .setContentTitle(ticker)
                        .setSmallIcon(Drawables.notificationIcon)
                        .setContentIntent(pendingIntent)
                        .build();

        return notification;
    }

    /**
     * Create a simple info notification for the HomeActivity and add a stop action to it.
     *
     * @param context the current context for creating the notification.
     * @return the notification to launch the home activity.
     */
    public static Notification createHomeNotificationWithAction(final Context context) {
        final Intent startAppIntent = new Intent("com.bosch.myspin.INTENT_LAUNCHER_HOME");
        startAppIntent.setPackage(context.getPackageName());
        // The stop action is added below; its PendingIntent comes from MySpinLauncher, not from
        // this class.
        final PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, startAppIntent, PendingIntent.FLAG_IMMUTABLE);

        // The title is a format string that takes the app name as its only argument.
        String ticker =
                context.getString(Strings.homeNotificationActionTitle, context.getString(Strings.appName));
        String message = context.getString(Strings.homeNotificationActionText);

        final Notification notification;

        notification =
                new NotificationCompat.Builder(context, "myspin_notification_channel_sdk")
                        .setContentTitle(ticker)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setSmallIcon(Drawables.notificationIcon)
                        .setContentIntent(pendingIntent)
                        .addAction(android.R.drawable.ic_menu_close_clear_cancel, context.getString(Strings.stopActionLabel), MySpinLauncher.getStopServicePendingIntent(context))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .build();

        return notification;
    }

}
