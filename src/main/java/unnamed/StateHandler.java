package unnamed;

/**
 * A state of a state machine whose host enters it with the data of the state before, hands it
 * actions and leaves it.
 *
 * @param <S> the data a state is entered with
 * @param <A> the actions
 * @param <D> the dispatcher of what the state sends
 */
public interface StateHandler<S, A, D> {

    void enter(S oldState, D dispatcher, StateHandlerListener<StateHandler<S, A, D>, S> listener);

    void handleAction(A action);

    void exit();
}
