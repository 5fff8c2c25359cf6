/*
 * Acts as the state that sends a screen request and waits for its response. Entering the state
 * with a ScreenRequestAction stores that action and sends its data through the dispatcher. A later
 * ScreenResponseAction for the same screen id moves to RequestCompletedState, passing along the
 * stored request. Any other action type, and a response for a different screen, throws
 * IllegalStateException.
 */
package unnamed;

/**
 * State that sends a screen request and waits for the response with the matching screen id.
 */
@SuppressWarnings("PMD.TooManyMethods")
public final class RequestingState extends AbstractDispatchingHandler {
    private final TaggedLogger log = new TaggedLogger(Logger.LogCategory.DynamicFrameSize, "RequestingState/");

    /**
     * Used to be able to correlate current request and it's response.
     */
    private StateData pendingAction;

    @Override
    protected void handleEvent(final StateData action) {
        log.log("onEnterState " + action);
        if (action instanceof ScreenRequestAction) {
            // Stored before sending, so a response that arrives for this request can be matched
            // against it.
            pendingAction = action;
            getDispatcher().sendRequest(action.getScreenId(), ((ScreenRequestAction)action).getRequestData());
        } else {
            final String message = "RequestingState does not support " + action;
            throw new IllegalStateException(message.toString());
        }
    }

    /**
     * Relies on handleEvent having stored pendingAction first.
     */
    @Override
    public void handleAction(final StateData action) {
        log.log("handleAction " + action);
        if (action instanceof ScreenResponseAction) {
            // For example, after a request for screen 2, a response for screen 3 throws instead of
            // completing.
            if (action.getScreenId() != pendingAction.getScreenId()) {
                final String message = "RequestResponse screenId does not match requested screenId="
                        + "{" + pendingAction.getScreenId() + '}';
                throw new IllegalStateException(message.toString());
            }
            // Passes the stored request, not the response, to the next state.
            getListener().changeState(new RequestCompletedState(), pendingAction);
        } else {
            final String message = "RequestingState does not support " + action;
            throw new IllegalStateException(message.toString());
        }
    }
}
