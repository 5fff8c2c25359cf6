package unnamed;

/**
 * The head unit's answer to a screen request.
 */
public class ScreenResponseAction extends StateData {

    public ScreenResponseAction(int screenId) {
        super(screenId);
    }
}
