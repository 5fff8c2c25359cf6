package unnamed;

/**
 * Tells whether the head unit requires focus control (a knob instead of touch).
 */
public interface FocusControlListener {
    boolean isFocusControlRequired();
}
