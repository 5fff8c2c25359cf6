package com.bosch.myspin.disconnected.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.bosch.myspin.disconnected.R;

/**
 * Creates the app's notification channels: the one of the mySPIN service and the home
 * notification, and the one of the news.
 */
public final class NotificationChannelManager {

    private NotificationChannelManager() {
    }

    public static void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        NotificationChannel sdk = new NotificationChannel("myspin_notification_channel_sdk",
                context.getString(R.string.myspin_notification_channel_sdk_name), NotificationManager.IMPORTANCE_LOW);
        NotificationChannel news = new NotificationChannel("myspin_notification_channel_news",
                context.getString(R.string.myspin_notification_channel_news_name), NotificationManager.IMPORTANCE_DEFAULT);
        news.setDescription(context.getString(R.string.myspin_notification_channel_news_summary));
        manager.createNotificationChannel(sdk);
        manager.createNotificationChannel(news);
    }
}
