package unnamed;

/**
 * State handler implementation that keeps a reference to an {@link EventDispatcher} and a
 * {@link StateHandlerListener} and offers {@link #getDispatcher()} and {@link #getListener()}
 * for convenience.
 */
public abstract class AbstractDispatchingHandler implements StateHandler<StateData, StateData, EventDispatcher> {

    protected EventDispatcher dispatcher;
    protected StateHandlerListener<StateHandler<StateData, StateData, EventDispatcher>, StateData> listener;

    protected final EventDispatcher getDispatcher() {
        return dispatcher;
    }

    protected final StateHandlerListener<StateHandler<StateData, StateData, EventDispatcher>, StateData> getListener() {
        return listener;
    }

    /**
     * Stores the dispatcher and the listener and handles the given state, if any.
     *
     * @param oldState
     *          the State that was processed prior to this State
     * @param dispatcher
     *          the dispatcher to dispatch follow-up events on
     * @param listener
     *          the listener
     */
    @Override
    public void enter(final StateData oldState, final EventDispatcher dispatcher,
            final StateHandlerListener<StateHandler<StateData, StateData, EventDispatcher>, StateData> listener) {
        // Both fields are stored before handleEvent runs, so subclasses can use getDispatcher and
        // getListener inside it.
        setDispatcher(dispatcher);
        setListener(listener);
        // With no previous state, the handler only stores its references and handles no event.
        if (oldState != null) {
        	handleEvent(oldState);
        }
    }

    /**
     * setter for Member.
     *
     * @param dispatcher the Value of Type: EventDispatcher (will be assigned to the Member "dispatcher")
     */
    protected final void setDispatcher(final EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * setter for Member.
     *
     * @param listener the listener (will be assigned to the Member "listener")
     */
    protected final void setListener(final StateHandlerListener<StateHandler<StateData, StateData, EventDispatcher>, StateData> listener) {
        this.listener = listener;
    }

    protected abstract void handleEvent(StateData oldState);

    /**
     * Nothing is cleared on exit, so the dispatcher and listener remain set until the next enter.
     */
    @Override
    public void exit() {

    }

}
