package unnamed;

/**
 * What the screen-request states are entered with and handle: an action for one screen.
 */
public class StateData {

    private final int screenId;

    public StateData(int screenId) {
        this.screenId = screenId;
    }

    public int getScreenId() {
        return screenId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{screen " + screenId + "}";
    }
}
