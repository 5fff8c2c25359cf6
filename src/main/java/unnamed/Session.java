package unnamed;

import java.util.Map;

/**
 * The login state of the cloud request channel. A generic user only registers devices: with
 * auto-registration, the account that the cloud hands this device is kept in the store and used
 * instead, and until there is one the device must register.
 */
public class Session {

    static final String KEY_USERNAME = "session.username";
    static final String KEY_PASSWORD = "session.password";
    /** How often a refused device account may be registered anew. */
    static final int MAX_REGISTRATION_RETRIES = 3;

    private final Credentials genericCredentials;
    private final boolean autoRegistration;
    private final Map<DeviceProperty, String> deviceProperties;
    private final KeyValueStore store;
    private int retries;

    public Session(Credentials credentials, boolean autoRegistration, Map<DeviceProperty, String> deviceProperties,
                   KeyValueStore store) {
        this.genericCredentials = credentials;
        this.autoRegistration = autoRegistration;
        this.deviceProperties = deviceProperties;
        this.store = store;
    }

    /** @return the device's account once registered, else the credentials given */
    public synchronized Credentials getCredentials() {
        Credentials account = storedAccount();
        return account != null ? account : genericCredentials;
    }

    public synchronized void setCredentials(Credentials credentials) {
        store.setValue(KEY_USERNAME, credentials.getUsername());
        store.setValue(KEY_PASSWORD, credentials.getPassword());
    }

    /** Forgets the device's account, so the next request registers the device again. */
    public synchronized void clearCredentials() {
        store.setValue(KEY_USERNAME, null);
        store.setValue(KEY_PASSWORD, null);
    }

    public Map<DeviceProperty, String> getDeviceProperties() {
        return deviceProperties;
    }

    public boolean usesAutoRegistration() {
        return autoRegistration;
    }

    public synchronized boolean needsAutoRegistration() {
        return autoRegistration && storedAccount() == null;
    }

    /** Counts the retry it allows. */
    public synchronized boolean mayRetryAutoRegistration() {
        return ++retries <= MAX_REGISTRATION_RETRIES;
    }

    private Credentials storedAccount() {
        if (!store.isAvailable()) {
            return null;
        }
        String username = store.lookup(KEY_USERNAME);
        String password = store.lookup(KEY_PASSWORD);
        return username == null || password == null ? null : new Credentials(username, password);
    }
}
