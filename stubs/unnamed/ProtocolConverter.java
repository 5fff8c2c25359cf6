package unnamed;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Protocol;

/**
 * Stand-in for OkHttp's internal ALPN name list (Platform.alpnProtocolNames), under the name that
 * the TLS adapters call.
 */
public final class ProtocolConverter {
    private ProtocolConverter() {
    }

    /**
     * The ALPN ids of the protocols in order; HTTP/1.0 has no ALPN id and is left out.
     */
    public static List<String> protocolNames(List<? extends Protocol> protocols) {
        List<String> names = new ArrayList<>();
        for (Protocol protocol : protocols) {
            if (protocol != Protocol.HTTP_1_0) {
                names.add(protocol.toString());
            }
        }
        return names;
    }
}
