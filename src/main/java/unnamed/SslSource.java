package unnamed;

/**
 * The transport to the head unit that the protocol stack reads and writes (USB accessory or
 * network socket).
 */
public interface SslSource {

    /** @return the transport's name, shown to the user ("USB", "WiFi"). */
    String getName();
}
