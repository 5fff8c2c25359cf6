package unnamed;

/**
 * Whether apps may be started on the head unit in its control mode: with start condition 1 only
 * while the head unit does not require focus control (a knob), otherwise always.
 */
public class FocusPolicy {

    /** Start condition: apps start in any control mode. */
    public static final int START_ALWAYS = 0;
    /** Start condition: apps start only when the head unit is driven by touch. */
    public static final int START_TOUCH_ONLY = 1;

    private final FocusControlListener focusControlListener;
    private int startCondition = START_ALWAYS;

    public FocusPolicy(FocusControlListener focusControlListener) {
        this.focusControlListener = focusControlListener;
    }

    public void setStartCondition(int startCondition) {
        this.startCondition = startCondition;
    }

    public int getStartCondition() {
        return startCondition;
    }

    public boolean isControlModeCompatible() {
        return startCondition != START_TOUCH_ONLY || !focusControlListener.isFocusControlRequired();
    }
}
