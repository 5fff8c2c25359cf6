package unnamed;

/**
 * The transitions of a {@link StateMachine}.
 */
public interface TransitionRules<A, E, D> {

    int getInitialState();

    /** @return the state after the action, dispatching what the transition produces. */
    int onAction(int state, A action, E events, D dispatcher);
}
