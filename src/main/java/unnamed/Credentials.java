/*
 * Value holder for a username and password. Two instances are equal when both fields match, and
 * toString leaves the password out.
 */
package unnamed;

import java.util.Objects;

public class Credentials {

    private final String username;
    private final String password;

    public Credentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
    public String getUsername() {
        return username;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so an instance of a subclass is never equal to a
        // Credentials.
        if (o == null || Credentials.class != o.getClass()) return false;

        Credentials that = (Credentials) o;
        // Null-safe comparison: two null passwords, or two null usernames, count as a match.
        return !(password != null ? !password.equals(that.password) : that.password != null)
            && !(username != null ? !username.equals(that.username) : that.username != null);
    }

    @Override
    public int hashCode() {
        return Objects.hash(username, password);
    }

    @Override
    public String toString() {
        // Only the username is printed, which keeps the password out of any text built from
        // toString.
        return "Credentials{" +
            "mUsername='" + username + '\'' +
            '}';
    }
}
