package com.bosch.myspin.serversdk.compression;

/**
 * Compression of the frames sent to the head unit. Type 0 is uncompressed; a client announces
 * the types it supports as a bit mask (bit n set = type n supported) and may force one type as
 * its override.
 */
public class FrameCompressor {

    /**
     * Chooses the compression type of the frames: the client's override when it supports it, else
     * the requested type when supported, else uncompressed (0).
     *
     * @param supported the bit mask of the types the client supports
     * @param override  the type the client forces, 0 for none
     * @param requested the type asked for, 0 for none
     * @return the type to use
     */
    public static int resolveCompressionType(int supported, int override, int requested) {
        if (override > 0 && isSupported(supported, override)) {
            return override;
        }
        if (requested > 0 && isSupported(supported, requested)) {
            return requested;
        }
        return 0;
    }

    private static boolean isSupported(int supported, int type) {
        return type < 32 && (supported & (1 << type)) != 0;
    }
}
