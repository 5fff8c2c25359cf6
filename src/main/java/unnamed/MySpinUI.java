package unnamed;

/** Names the app's UI parts share. */
public final class MySpinUI {

    private MySpinUI() {
    }

    /** The channel of the music player's notification (created by NotificationChannelManager). */
    public static String getMusicNotificationChannelId() {
        return "myspin_notification_channel_music";
    }
}
