/*
 * Copies launcher string resource ids from the generated R class under shorter names. They cover
 * the app name, the apps page title, the Bluetooth and phone permission texts, the first-run
 * dialog, the home notification and its action, an error message and a stop action label.
 */
package com.bosch.myspin.disconnected;

/** Resource ids of the launcher strings. */
public final class Strings {

    /**
     * The class holds only constants, so it has no instances.
     */
    private Strings() {
    }

    /**
     * Each value is a resource id fixed at build time, not the text. Read it with getString, and
     * don't persist it, because ids can differ between builds.
     */
    public static final int appName = R.string.launcher_app_name;
    public static final int apps_title = R.string.launcher_apps_title;
    public static final int bluetooth_permission_title = R.string.launcher_bluetooth_permission_title;
    public static final int bluetooth_permission_subline = R.string.launcher_bluetooth_permission_subline;
    public static final int errorMessage = R.string.launcher_error_message;
    public static final int first_run_dialog_title = R.string.launcher_first_run_dialog_title;
    public static final int first_run_dialog_message = R.string.launcher_first_run_dialog_message;
    public static final int first_run_dialog_button = R.string.launcher_first_run_dialog_button;
    public static final int homeNotificationTitle = R.string.launcher_home_notification_title;
    public static final int homeNotificationActionTitle = R.string.launcher_home_notification_action_title;
    public static final int homeNotificationActionText = R.string.launcher_home_notification_action_text;
    public static final int phone_permission_title = R.string.launcher_phone_permission_title;
    public static final int phone_permission_subline = R.string.launcher_phone_permission_subline;
    public static final int stopActionLabel = R.string.launcher_stop_action_label;
}
