package unnamed;

/**
 * State after a screen request was answered; the next screen request starts a new one.
 */
public final class RequestCompletedState extends AbstractDispatchingHandler {

    private final TaggedLogger log = new TaggedLogger(Logger.LogCategory.DynamicFrameSize, "RequestCompletedState/");

    @Override
    protected void handleEvent(final StateData request) {
        log.log("onEnterState " + request);
    }

    @Override
    public void handleAction(final StateData action) {
        log.log("handleAction " + action);
        if (action instanceof ScreenRequestAction) {
            getListener().changeState(new RequestingState(), action);
        } else {
            throw new IllegalStateException("RequestCompletedState does not support " + action);
        }
    }
}
