package unnamed;

/**
 * What the head unit asks of an audio channel it owns: to open it for an app, or to take it back.
 * The action is the value sent back to the head unit when an app's request is forwarded.
 */
public enum AudioRequest {
    Open(0, Action.Start),
    Close(1, Action.Stop),
    Suspend(2, Action.Pause);

    /**
     * The action code of the protocol.
     */
    public enum Action {
        Stop(0),
        Start(1),
        Pause(2);

        private final int value;

        Action(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final int value;
    private final Action action;

    AudioRequest(int value, Action action) {
        this.value = value;
        this.action = action;
    }

    public int getValue() {
        return value;
    }

    public Action getAction() {
        return action;
    }

    public static AudioRequest fromValue(int value) {
        for (AudioRequest request : values()) {
            if (request.value == value) {
                return request;
            }
        }
        throw new IllegalArgumentException("Unknown audio request " + value);
    }
}
