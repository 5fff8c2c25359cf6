package unnamed;

/**
 * Forwards responses and errors to the state store and the state handler.
 */
public class StateEventHandler implements ResponseCallback<ServiceMessage> {
    private RequestContext stateStore;
    private ProtocolStateHandler navigator;

    public StateEventHandler(RequestContext stateStore, ProtocolStateHandler navigator) {
        this.stateStore = stateStore;
        this.navigator = navigator;
    }

    @Override
    public void onResponse(ServiceMessage response) {
        // Update state store with response
        stateStore.setPendingRequest(response);
        // The store is updated before dispatch, so the DispatchTask built from it carries this
        // response.
        navigator.dispatch(new DispatchTask(stateStore));
    }

    @Override
    public void onError(AppException e) {
        if (e instanceof AuthenticationException) {
            AuthenticationException ex = (AuthenticationException) e;
            navigator.handleAuthError(ex);
        } else if (e instanceof ServiceException) {
            navigator.setError(e);
        }

        // Every error reaches the store and a dispatch, including types other than the two handled
        // above.
        stateStore.setResponse(e);
        navigator.dispatch(new DispatchTask(stateStore));
    }
}
