package unnamed;

/**
 * A channel that sends a message and hands the answer or the error to a callback.
 */
public interface NAsyncChannel {

    void send(ServiceMessage request, ResponseCallback<ServiceMessage> callback);
}
