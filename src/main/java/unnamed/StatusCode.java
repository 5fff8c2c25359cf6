/*
 * Names the short status values of a service protocol and maps raw values back to their constants.
 */
package unnamed;

public enum StatusCode {
  UNKNOWN((short) 0),
  SERVICE_REQUEST((short) 1),
  MAINTENANCE((short) 180),
  SERVICE_RESPONSE((short) 300),
  UNAUTHENTICATED((short) 410),
  UNAUTHORIZED((short) 411),
  ILLEGAL_CODE((short) 421),
  INVALID_PAYLOAD((short) 430),
  UNKNOWN_SERVICE_ID((short) 440),
  UNSUPPORTED_VERSION((short) 501),
  UNKNOWN_VERSION((short) 502),
  SERVICE_UNAVAILABLE((short) 510);

  private final short code;

  StatusCode(short code) {
    this.code = code;
  }

  /**
   * Linear search over the constants; a value with no constant, such as 999, maps to UNKNOWN, the
   * same as 0.
   */
  public static StatusCode fromCode(short code) {
    StatusCode[] values = values();
    for (StatusCode statusCode : values) {
      if (statusCode.code == code) {
        return statusCode;
      }
    }

    return UNKNOWN;
  }

  public short getCode() {
    return code;
  }
}
