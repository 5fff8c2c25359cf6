package com.bosch.myspin.disconnected;

/** Resource ids of the strings of the licence pages. */
public final class StringResources {

    private StringResources() {
    }

    public static final int ossNotFound = R.string.oss_oss_not_found;
    public static final int thirdPartyContentError = R.string.oss_third_party_content_error;
}
