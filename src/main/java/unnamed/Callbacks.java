package unnamed;

/**
 * The 1.0.x stack's names for the state machine's callbacks.
 */
public final class Callbacks {

    private Callbacks() {
    }

    public interface ResultCallback<T> extends Transition.Callback<T> {
    }
}
