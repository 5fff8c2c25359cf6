/*
 * Copies the apps page's view ids from the generated R class, so other code reaches those views
 * through these constants.
 */
package com.bosch.myspin.disconnected;

/** Resource ids of the view ids of the apps page. */
public final class Ids {

    /**
     * The class holds only constants, so it has no instances.
     */
    private Ids() {
    }

    public static final int car_background_image = R.id.car_background_image;
    public static final int close_button = R.id.close_button;
    public static final int main_page_header = R.id.main_page_header;
    public static final int overlay_list = R.id.overlay_list;
    public static final int sticky_header = R.id.sticky_header;
    public static final int vehicle_layout_container = R.id.vehicle_layout_container;
    public static final int vehicle_layout_fragment = R.id.vehicle_layout_fragment;
}
