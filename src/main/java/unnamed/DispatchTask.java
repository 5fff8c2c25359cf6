package unnamed;

import java.nio.ByteBuffer;

/**
 * Hands the outcome of a request to its callback: the error if the request holds one, else the
 * payload of the response message.
 */
public class DispatchTask implements Runnable {

    private final RequestContext<ByteBuffer> requestContext;

    public DispatchTask(RequestContext<ByteBuffer> requestContext) {
        this.requestContext = requestContext;
    }

    public RequestContext<ByteBuffer> getRequestContext() {
        return requestContext;
    }

    @Override
    public void run() {
        ResponseCallback<ByteBuffer> callback = requestContext.getCallback();
        if (requestContext.getResponse() != null) {
            callback.onError(requestContext.getResponse());
        } else {
            callback.onResponse(ByteBuffer.wrap(requestContext.getPendingRequest().getPayload()));
        }
    }
}
