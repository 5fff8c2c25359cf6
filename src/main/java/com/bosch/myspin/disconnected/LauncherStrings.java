/*
 * Copies the Bluetooth page's string resource ids from the generated R class under shorter names:
 * titles, section texts, a footer, and product, connection and settings names.
 */
package com.bosch.myspin.disconnected;

/** Resource ids of the strings of the Bluetooth page. */
public final class LauncherStrings {

    /**
     * The class holds only constants, so it has no instances.
     */
    private LauncherStrings() {
    }

    /**
     * Each value is a resource id fixed at build time, not the text. Read it with getString, and
     * don't persist it, because ids can differ between builds.
     */
    public static final int connectionName = R.string.bluetooth_page_connection_name;
    public static final int firstHeaderTitle = R.string.bluetooth_page_first_header_title;
    public static final int firstSectionText = R.string.bluetooth_page_first_section_text;
    public static final int footerText = R.string.bluetooth_page_footer_text;
    public static final int pageTitle = R.string.bluetooth_page_page_title;
    public static final int productName = R.string.bluetooth_page_product_name;
    public static final int secondHeaderTitle = R.string.bluetooth_page_second_header_title;
    public static final int secondSectionText = R.string.bluetooth_page_second_section_text;
    public static final int secondSectionTextAppSettings = R.string.bluetooth_page_second_section_text_app_settings;
    public static final int settingsName = R.string.bluetooth_page_settings_name;
}
