package unnamed;

/**
 * The result code in the head unit's response to a request of the phone (packet 59).
 */
public enum AppLinkResponse {
    Success(0),
    Failure(1),
    Unknown(-1);

    private final int value;

    AppLinkResponse(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AppLinkResponse fromValue(int value) {
        for (AppLinkResponse response : values()) {
            if (response.value == value) {
                return response;
            }
        }
        return Unknown;
    }
}
