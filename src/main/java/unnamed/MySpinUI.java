package unnamed;

/**
 * The app-wide settings of what the app shows outside its screens.
 */
public final class MySpinUI {

    private MySpinUI() {
    }

    /**
     * The notification channel of the music playback notification: the app's mySPIN channel, which
     * the application creates at its start (NotificationChannelManager).
     */
    public static String getMusicNotificationChannelId() {
        return "myspin_notification_channel_sdk";
    }
}
