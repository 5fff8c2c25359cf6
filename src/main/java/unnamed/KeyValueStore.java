package unnamed;

/**
 * Interface for a simple key-value store (similar to {@link android.content.SharedPreferences}).
 */
public interface KeyValueStore {

    /**
     * Set the {@code value} associated with the {@code key} in the store.
     *
     * @param key The key for which to set the value.
     * @param value The value to set.
     */
    void setValue(String key, String value);

    /**
     * Determine whether the store is available.
     *
     * @return True if the store is available.
     */
    boolean isAvailable();

    /**
     * @param key The key for which to retrieve the value.
     * @param defaultVal The fallback value.
     * @return The value associated with the given key.
     */
    String getValue(String key, String defaultVal);

    /**
     * Returns the value stored for the given key.
     *
     * @param key the key to look up
     * @return a String value
     */
    String lookup(String key);

}
