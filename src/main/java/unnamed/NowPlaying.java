package unnamed;

import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;

/**
 * Marks the fragment that shows the playing song over the music lists.
 */
public interface NowPlaying {

    /**
     * A key of the head unit's focus control, while this is the activity's focus target.
     *
     * @return whether it was handled
     */
    boolean onFocusEvent(MySpinFocusControlEvent event);
}
