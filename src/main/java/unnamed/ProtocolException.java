package unnamed;

/**
 * A message from the other side that can't be processed. The two ids are kept with the reason.
 */
public class ProtocolException extends MessageException {

    private final String applicationId;
    private final String requestId;

    public ProtocolException(String applicationId, String requestId, String message) {
        super(message + " (" + applicationId + ": " + requestId + ")");
        this.applicationId = applicationId;
        this.requestId = requestId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getRequestId() {
        return requestId;
    }
}
