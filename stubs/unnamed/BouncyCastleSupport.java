package unnamed;

/**
 * Stand-in for OkHttp's internal BouncyCastle check, under the name that
 * {@link BouncyCastlePlatform} calls: true when BouncyCastle's JSSE provider is on the class path.
 */
public final class BouncyCastleSupport {
    private BouncyCastleSupport() {
    }

    public static boolean isSupported() {
        try {
            Class.forName("org.bouncycastle.jsse.provider.BouncyCastleJsseProvider", false,
                    BouncyCastleSupport.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
