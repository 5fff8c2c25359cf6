package unnamed;

/**
 * Details that come with an {@link AudioEvent}: the request it answers and the head unit's result
 * code.
 */
public class AudioInfo {

    private final int requestId;
    private final int resultCode;

    public AudioInfo(int requestId, int resultCode) {
        this.requestId = requestId;
        this.resultCode = resultCode;
    }

    public int getRequestId() {
        return requestId;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "AudioInfo{requestId=" + requestId + ", resultCode=" + resultCode + "}";
    }
}
