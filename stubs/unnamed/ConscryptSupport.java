package unnamed;

import org.conscrypt.Conscrypt;

/**
 * Stand-in for OkHttp's internal Conscrypt check, under the name that {@link ConscryptPlatform}
 * calls: true when Conscrypt is on the class path and its native library loads.
 */
public final class ConscryptSupport {
    private ConscryptSupport() {
    }

    public static boolean isSupported() {
        try {
            Class.forName("org.conscrypt.Conscrypt$Version", false, ConscryptSupport.class.getClassLoader());
            return Conscrypt.isAvailable();
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
