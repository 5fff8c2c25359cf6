/*
 * Copies the connectivity page's string resource ids from the generated R class: app, brand and
 * product names, section titles and descriptions, a connection title and a footer hint.
 */
package com.bosch.myspin.disconnected;

/** Resource ids of the strings of the connectivity page. */
public final class ResourceStrings {

    /**
     * The class holds only constants, so it has no instances.
     */
    private ResourceStrings() {
    }

    /**
     * Each value is a resource id fixed at build time, not the text; read it with getString.
     */
    public static final int appName = R.string.connectivity_app_name;
    public static final int brandName = R.string.connectivity_brand_name;
    public static final int connectionTitle = R.string.connectivity_connection_title;
    public static final int firstSectionDescription = R.string.connectivity_first_section_description;
    public static final int firstSectionTitle = R.string.connectivity_first_section_title;
    public static final int footerHint = R.string.connectivity_footer_hint;
    public static final int productName = R.string.connectivity_product_name;
    public static final int secondSectionDescription = R.string.connectivity_second_section_description;
    public static final int secondSectionDescriptionBranded = R.string.connectivity_second_section_description_branded;
    public static final int secondSectionTitle = R.string.connectivity_second_section_title;
}
