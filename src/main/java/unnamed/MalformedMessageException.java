package unnamed;

/**
 * This MalformedMessageException can be used when an implementation receives a message 
 * with a wrong structure. 
 */
public class MalformedMessageException extends ProtocolException {
    
    /**
     * Constructs a new MalformedMessageException with the given ids.
     * 
     * @param applicationId application id
     * @param requestId request id
     */
    public MalformedMessageException(String applicationId, String requestId) {
        // The message text is always the same. Only the two ids differ between instances.
        super(applicationId, requestId, "The message doesn't have the correct structure.");
    }                                
}
