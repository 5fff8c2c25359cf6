package unnamed;

/**
 * A configuration that can check itself.
 */
public interface Validatable {

    void validate() throws ConfigException;
}
