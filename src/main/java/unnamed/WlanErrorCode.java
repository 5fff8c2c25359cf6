package unnamed;

public enum WlanErrorCode implements ErrorCodeProvider {
    INIT_FAILED("INIT_FAILED", null),
    UNSUPPORTED_VERSION("UNSUPPORTED_VERSION", null),
    CLOSE("CLOSE", null),
    WRONG_WLAN("WRONG_WLAN", ErrorCode.WRONG_WLAN),
    UNAUTHORISED("UNAUTHORISED", ErrorCode.UNAUTHORISED),
    USER_DENIED_JOIN("USER_DENIED_JOIN", ErrorCode.USER_DENIED_JOIN),
    INTERNAL("INTERNAL", ErrorCode.INTERNAL),
    TIMEOUT("TIMEOUT", ErrorCode.TIMEOUT),
    UNKNOWN("UNKNOWN", ErrorCode.UNKNOWN);

    private final String code;
    private final ErrorCode wlanReason;

    private WlanErrorCode(String cCode, ErrorCode wReason) {
        code = cCode;
        wlanReason = wReason;
    }

    /**
     * Get {@link WlanErrorCode} from an {@link ErrorCode}.
     *
     * @param reason is the wlan reason error code
     * @return the wlan error code or null if the {@code reason} is unknown
     */
    public static WlanErrorCode fromWlanReason(ErrorCode reason) {
        for (WlanErrorCode code : WlanErrorCode.values()) {
            if (reason.equals(code.wlanReason)) {
                return code;
            }
        }
        return null;
    }

    @Override
    public String getCode() {
        return code;
    }
}
