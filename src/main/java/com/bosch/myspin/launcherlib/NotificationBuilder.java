/*
 * Collects notification settings through chained setters and turns them into an ongoing
 * notification in build. A release title, message and icon replace the normal ones only when the
 * release variant is enabled and the app is not debuggable. Subtitle, color and the block-screen
 * extra are the same in both cases.
 */
package com.bosch.myspin.launcherlib;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

/**
 * Builds the notification that the MySpinService shows while it runs. A release build shows the
 * release variant when it is enabled. The block-screen flag travels in the notification's extras.
 */
public class NotificationBuilder {

    /**
     * Extra of the built notification: whether the phone's screen is blocked while connected.
     */
    public static final String EXTRA_BLOCK_SCREEN_ENABLED = "com.bosch.myspin.EXTRA_BLOCK_SCREEN_ENABLED";

    private int icon;
    /**
     * Defaults to true, so the extra reports a blocked screen unless a caller turns it off.
     */
    private boolean blockScreenEnabled = true;
    private String title;
    private String message;
    private String subtitle;
    private boolean releaseVariantEnabled;
    private int releaseIcon;
    private String releaseTitle;
    private String releaseMessage;
    /**
     * Boxed so null can mean no color was set, leaving the notification's default accent.
     */
    private Integer color;

    public NotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public NotificationBuilder setBlockScreenEnabled(boolean enabled) {
        this.blockScreenEnabled = enabled;
        return this;
    }

    public NotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public NotificationBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public NotificationBuilder setReleaseVariantEnabled(boolean enabled) {
        this.releaseVariantEnabled = enabled;
        return this;
    }

    public NotificationBuilder setReleaseIcon(int icon) {
        this.releaseIcon = icon;
        return this;
    }

    public NotificationBuilder setReleaseTitle(String title) {
        this.releaseTitle = title;
        return this;
    }

    public NotificationBuilder setReleaseMessage(String message) {
        this.releaseMessage = message;
        return this;
    }

    public NotificationBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public Notification build(Context context) {
        // With the release variant enabled, a debuggable build still gets the normal icon, title
        // and message, and a non-debuggable one gets the release ones.
        final boolean release = releaseVariantEnabled
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
        final Bundle extras = new Bundle();
        extras.putBoolean(EXTRA_BLOCK_SCREEN_ENABLED, blockScreenEnabled);
        // On Android 8 and later the notification appears only if a channel with this id has been
        // created; ongoing keeps the user from swiping it away.
        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "myspin_notification_channel_sdk")
                        .setSmallIcon(release ? releaseIcon : icon)
                        .setContentTitle(release ? releaseTitle : title)
                        .setContentText(release ? releaseMessage : message)
                        .setSubText(subtitle)
                        .setOngoing(true)
                        .addExtras(extras);
        if (color != null) {
            builder.setColor(color);
        }
        return builder.build();
    }
}
