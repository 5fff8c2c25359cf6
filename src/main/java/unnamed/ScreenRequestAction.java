package unnamed;

/**
 * Asks the head unit for a screen, with the data of the request.
 */
public class ScreenRequestAction extends StateData {

    private final Object requestData;

    public ScreenRequestAction(int screenId, Object requestData) {
        super(screenId);
        this.requestData = requestData;
    }

    public Object getRequestData() {
        return requestData;
    }
}
