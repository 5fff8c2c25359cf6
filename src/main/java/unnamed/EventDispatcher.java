package unnamed;

/**
 * Sends what the screen-request states ask of the head unit.
 */
public interface EventDispatcher {

    void sendRequest(int screenId, Object requestData);
}
