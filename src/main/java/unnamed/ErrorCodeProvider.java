package unnamed;

/**
 * A value that is sent as a code string.
 */
public interface ErrorCodeProvider {
    String getCode();
}
