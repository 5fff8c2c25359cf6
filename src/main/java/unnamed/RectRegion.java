package unnamed;

/**
 * A region of the head unit's screen that was asked for; it is told the window it got.
 */
public abstract class RectRegion {

    public abstract void onWindowAvailable(int windowId);
}
