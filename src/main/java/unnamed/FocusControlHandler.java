package unnamed;

import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;

/**
 * A screen that handles the head unit's focus control (rotary knob and keys) itself.
 */
public interface FocusControlHandler {

    /**
     * @return whether the event was handled
     */
    boolean handleFocusEvent(MySpinFocusControlEvent focusControlEvent);

    /**
     * @return whether the key moved the focus
     */
    boolean onKeyNavigation(int keyEvent, boolean enabled);
}
