package unnamed;

/**
 * What a client app is told of its audio channel: the channel's state and the head unit's result.
 */
public class AudioResponse {

    private final FocusState status;
    private final AppLinkResponse resultCode;

    public AudioResponse(FocusState status, AppLinkResponse resultCode) {
        this.status = status;
        this.resultCode = resultCode;
    }

    public FocusState getStatus() {
        return status;
    }

    public AppLinkResponse getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "AudioResponse{" + status + ", " + resultCode + "}";
    }
}
