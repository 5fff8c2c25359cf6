package com.bosch.myspin.serversdk;

/**
 * Version of this SDK, encoded as major * 10000 + minor * 100 + patch (2.13.1 is 21301). The
 * service refuses clients below 20400.
 */
public final class SdkInfo {

    private static final int VERSION = 21301;

    private SdkInfo() {
    }

    public static int getVersion() {
        return VERSION;
    }

    /**
     * @return the version in its dotted form, for example "2.13.1".
     */
    public static String toVersionName(int version) {
        return (version / 10000) + "." + (version / 100 % 100) + "." + (version % 100);
    }
}
