package unnamed;

/**
 * A transition of the stacks' runtime state machine.
 */
public final class Transition {

    private Transition() {
    }

    /** Receives what a transition produces (the server state packet to send). */
    public interface Callback<T> {
        void onResult(T result);
    }
}
