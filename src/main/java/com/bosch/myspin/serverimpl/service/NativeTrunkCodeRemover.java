package com.bosch.myspin.serverimpl.service;

/**
 * Removes a redundant trunk prefix from a phone number (for example the "(0)" in
 * "+49 (0)711 ..."). The work is done by the SDK's native library, which this build does not
 * ship: the call then throws {@link UnsatisfiedLinkError}, and the caller dials the number as it
 * is.
 */
public final class NativeTrunkCodeRemover {

    private NativeTrunkCodeRemover() {
    }

    public static native String removeRedundantTrunkCode(String phoneNumber);
}
