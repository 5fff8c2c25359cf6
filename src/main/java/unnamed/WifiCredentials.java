package unnamed;

/**
 * What the phone knows of the head unit's end of the Wi-Fi link.
 */
public class WifiCredentials {

    private final String ipAddress;

    public WifiCredentials(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    @Override
    public String toString() {
        return "WifiCredentials[" + ipAddress + "]";
    }
}
