package unnamed;

/**
 * A channel that sends one message and waits for the answer.
 */
public interface NChannel {

    ServiceMessage call(ServiceMessage request) throws AppException;

    void close();
}
