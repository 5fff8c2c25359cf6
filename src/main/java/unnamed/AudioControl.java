package unnamed;

/**
 * What a client app asks for an audio channel (ServerSdk's AUDIO_CONTROL_REQUEST / _RELEASE).
 */
public enum AudioControl {
    Request(0, AudioRequest.Open),
    Release(1, AudioRequest.Close);

    private final int value;
    private final AudioRequest request;

    AudioControl(int value, AudioRequest request) {
        this.value = value;
        this.request = request;
    }

    public int getValue() {
        return value;
    }

    /** @return the request forwarded to the head unit. */
    public AudioRequest toRequest() {
        return request;
    }

    public static AudioControl fromValue(int value) {
        for (AudioControl control : values()) {
            if (control.value == value) {
                return control;
            }
        }
        throw new IllegalArgumentException("Unknown audio control " + value);
    }
}
