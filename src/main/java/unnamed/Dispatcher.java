package unnamed;

/**
 * Receives what a state machine's transitions produce, for the given target.
 */
public interface Dispatcher<T> {
    void dispatch(DispatchTarget target, T data);
}
