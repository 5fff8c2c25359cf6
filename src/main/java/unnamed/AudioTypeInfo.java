package unnamed;

/**
 * An audio type and the ids of the requests sent to the head unit for it: the id is the audio
 * type's value times ten plus the request's value, so the head unit's answer names its channel.
 */
public class AudioTypeInfo {

    private final AudioType audioType;

    public AudioTypeInfo(AudioType audioType) {
        this.audioType = audioType;
    }

    public AudioType getAudioType() {
        return audioType;
    }

    /** @return the request id of the given request value for this audio type. */
    public int map(int requestValue) {
        return audioType.getValue() * 10 + requestValue;
    }

    /** @return the audio type a request id was made for. */
    public static AudioType fromRequestId(int requestId) {
        return AudioType.fromValue(requestId / 10);
    }

    @Override
    public String toString() {
        return String.valueOf(audioType);
    }
}
