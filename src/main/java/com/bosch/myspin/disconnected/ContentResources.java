package com.bosch.myspin.disconnected;

/** Resource ids of the raw content of the licence pages. */
public final class ContentResources {

    private ContentResources() {
    }

    public static final int thirdPartyContent = R.raw.third_party_notices;
}
