/*
 * Copies the app's string resource ids from the generated R class: demo and release car names, two
 * sets of notification texts, and the supported languages.
 */
package com.bosch.myspin.disconnected;

/** Resource ids of the app strings (notification texts, supported languages). */
public final class StringIds {

    /**
     * The class holds only constants, so it has no instances.
     */
    private StringIds() {
    }

    public static final int CAR_NAME_DEMO = R.string.app_car_name_demo;
    public static final int CAR_NAME_RELEASE = R.string.app_car_name_release;
    public static final int NOTIFICATION_TITLE = R.string.app_notification_title;
    public static final int NOTIFICATION_MESSAGE = R.string.app_notification_message;
    public static final int NOTIFICATION_SUBTITLE = R.string.app_notification_subtitle;
    public static final int NOTIFICATION_RELEASE_TITLE = R.string.app_notification_release_title;
    public static final int NOTIFICATION_RELEASE_MESSAGE = R.string.app_notification_release_message;
    /**
     * This is the id of a string resource, not the language list; the text must be read from
     * resources.
     */
    public static final int SUPPORTED_LANGUAGES = R.string.app_supported_languages;
}
