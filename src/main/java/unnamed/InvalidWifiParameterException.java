package unnamed;

/**
 * A failure of the WLAN set-up channel to the head unit.
 */
public class InvalidWifiParameterException extends MessageException {

    public InvalidWifiParameterException(String message) {
        super(message);
    }
}
