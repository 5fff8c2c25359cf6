/*
 * An immutable protocol list for OkHttp clients: HTTP/2 first, then HTTP/1.1.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Protocol;

/**
 * The protocols the HTTP clients speak.
 */
public final class Protocols {

    public static final List<Protocol> DEFAULT =
            Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1));

    /**
     * No instances; only the constant is used.
     */
    private Protocols() {
    }
}
