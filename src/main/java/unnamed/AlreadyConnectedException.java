/*
 * Exception whose message names the current HMI and IP address and asks to call disconnect()
 * first.
 */
package unnamed;

public final class AlreadyConnectedException extends MessageException {

  public AlreadyConnectedException(String hmiId, String ipAddress) {
    super("Already connected to " + hmiId + " " + ipAddress
        + ". Please call \"disconnect()\" to be able to connect again.");
  }
}
