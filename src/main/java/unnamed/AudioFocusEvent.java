package unnamed;

/**
 * The head unit's answer to an audio focus request: the request, its channel and the state the
 * channel is in now.
 */
public class AudioFocusEvent {

    private final int requestId;
    private final AudioType audioType;
    private final int focusState;

    public AudioFocusEvent(int requestId, AudioType audioType, int focusState) {
        this.requestId = requestId;
        this.audioType = audioType;
        this.focusState = focusState;
    }

    public int getRequestId() {
        return requestId;
    }

    public AudioType getAudioType() {
        return audioType;
    }

    public int getFocusState() {
        return focusState;
    }

    @Override
    public String toString() {
        return "AudioFocusEvent{request=" + requestId + ", " + audioType + ", state=" + focusState + "}";
    }
}
