/*
 * Registers three notification channels with the NotificationManager: a low-importance one, the
 * news and the music player. The public ids let notification code elsewhere post to the matching
 * channel. Creating a channel that already exists only updates its name and description, so
 * running this again does no harm.
 */
package com.bosch.myspin.disconnected.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.bosch.myspin.disconnected.R;

import unnamed.MySpinUI;

/**
 * Creates the app's notification channels: the launcher's service notification, the news and the
 * music player.
 */
public final class NotificationChannelManager {

    public static final String SDK_CHANNEL_ID = "myspin_notification_channel_sdk";
    public static final String NEWS_CHANNEL_ID = "myspin_notification_channel_news";

    private NotificationChannelManager() {
    }

    public static void createNotificationChannels(Context context) {
        // Notification channels exist only from Android O (API 26), so on earlier versions the
        // method does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Low importance: notifications on this channel appear without sound.
        manager.createNotificationChannel(new NotificationChannel(SDK_CHANNEL_ID,
                context.getString(R.string.myspin_notification_channel_sdk_name), NotificationManager.IMPORTANCE_LOW));
        // Default importance lets news notifications make a sound; the description is shown in the
        // system's channel settings.
        NotificationChannel news = new NotificationChannel(NEWS_CHANNEL_ID,
                context.getString(R.string.myspin_notification_channel_news_name), NotificationManager.IMPORTANCE_DEFAULT);
        news.setDescription(context.getString(R.string.myspin_notification_channel_news_summary));
        manager.createNotificationChannel(news);
        // This channel's id is read from MySpinUI instead of being defined here.
        manager.createNotificationChannel(new NotificationChannel(MySpinUI.getMusicNotificationChannelId(),
                context.getString(R.string.myspin_notification_channel_music_name), NotificationManager.IMPORTANCE_LOW));
    }
}
