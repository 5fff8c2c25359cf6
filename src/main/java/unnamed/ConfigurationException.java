package unnamed;

/**
 * Thrown when the app is set up without a value a component needs.
 */
public class ConfigurationException extends RuntimeException {
    public ConfigurationException(String message) {
        super(message);
    }
}
