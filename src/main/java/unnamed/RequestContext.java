/*
 * Holds one request together with the callback for its response, a second pending-request slot and
 * an AppException result. The request and callback are fixed at construction, while the pending
 * request and the exception start null and are set later by callers.
 */
package unnamed;

public class RequestContext<ResponseType> {

    private ServiceMessage request;
    private ServiceMessage pendingRequest;
    private ResponseCallback<ResponseType> callback;
    private AppException response;

    public RequestContext(ServiceMessage request, ResponseCallback<ResponseType> callback) {
        this.request = request;
        this.callback = callback;
    }

    public ResponseCallback<ResponseType> getCallback() {
        return callback;
    }

    public AppException getResponse() {
        return response;
    }

    public ServiceMessage getRequest() {
        return request;
    }

    public ServiceMessage getPendingRequest() {
        return pendingRequest;
    }

    public void setResponse(AppException response) {
        this.response = response;
    }

    public void setPendingRequest(ServiceMessage pendingRequest) {
        this.pendingRequest = pendingRequest;
    }
}
