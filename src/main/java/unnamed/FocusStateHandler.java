package unnamed;

/**
 * A screen that shows or hides its focus highlight when the head unit's focus control asks.
 */
public interface FocusStateHandler {

    /**
     * @return whether a view of the screen took the focus
     */
    boolean requestFocusState(boolean enabled);
}
