package unnamed;

/**
 * An input message of the transport, passed to the states as it is.
 */
public class InputMessage {
}
