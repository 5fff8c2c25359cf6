package unnamed;

/**
 * The cloud refused the credentials of a user.
 */
public class AuthenticationException extends AppException {

    private final String username;

    public AuthenticationException(String username, String message) {
        super(message);
        this.username = username;
    }

    /** @return the user whose credentials were refused */
    public String getUsername() {
        return username;
    }
}
