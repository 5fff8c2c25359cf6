package unnamed;

/**
 * A configuration lacks a value it needs.
 */
public class ConfigException extends Exception {

    public ConfigException(String message) {
        super(message);
    }
}
