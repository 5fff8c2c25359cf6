package com.bosch.myspin.disconnected;

/** Resource ids of the page animations of the connectivity page. */
public final class ResourceAnims {

    private ResourceAnims() {
    }

    public static final int slideInLeft = R.anim.slide_in_left;
    public static final int slideInRight = R.anim.slide_in_right;
    public static final int slideOutLeft = R.anim.slide_out_left;
    public static final int slideOutRight = R.anim.slide_out_right;
}
