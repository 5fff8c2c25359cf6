/*
 * Holds the credentials for a device connection: a username, a password, two Boolean flags, a key
 * store and a map of DeviceProperty attributes. validate() checks that these are present before
 * use and reports the first one missing in a fixed order. Subclasses supply copy(). The copy
 * constructor copies the attribute map into a new HashMap but shares the key store and the strings
 * with the source.
 */
package unnamed;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractUserCredentials {
    private String username;
    private String password;
    /**
     * Boxed so that validate() can tell an unset flag (null) from false. isCommunicationEnabled
     * and isGenericUser unbox the value, so they need the flag to have been set first.
     */
    private Boolean communicationEnabled;
    private Boolean genericUser;
    private KeyStore keyStore;
    private Map<DeviceProperty, String> attributesByKey;

    public AbstractUserCredentials() {
        // Starts with an empty map so that getAttributes() returns a usable map on a new object.
        // The copy constructor does not run this code, so it leaves the map null when the source's
        // map is null.
        attributesByKey = new HashMap<DeviceProperty, String>();
    }

    public Map<DeviceProperty, String> getAttributes() {
        return attributesByKey;
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public boolean isCommunicationEnabled() {
        return communicationEnabled;
    }

    public boolean isGenericUser() {
        return genericUser;
    }

    public void setAttributes(Map<DeviceProperty, String> attributesByKey1) {
        // Stores the caller's map itself, so later changes made through either reference are seen
        // by both.
        this.attributesByKey = attributesByKey1;
    }

    public void setCommunicationEnabled(boolean communicationEnabled1) {
        this.communicationEnabled = communicationEnabled1;
    }

    public void setGenericUser(boolean isGenericUser) {
        this.genericUser = isGenericUser;
    }

    public void setKeyStore(KeyStore keyStore1) {
        this.keyStore = keyStore1;
    }

    public void setPassword(String password1) {
        this.password = password1;
    }

    public void setUsername(String username1) {
        this.username = username1;
    }

    /**
     * Checks run in the order username, password, genericUser, communicationEnabled, key store,
     * and only the first failure is reported. An empty string counts as missing.
     */
    public void validate() throws InvalidCredentialsException {
        if (this.username == null || this.username.isEmpty()) {
            throw new InvalidCredentialsException("Missing or empty username.");
        }

        if (this.password == null || this.password.isEmpty()) {
            throw new InvalidCredentialsException("Missing or empty password.");
        }

        if (this.genericUser == null) {
            throw new InvalidCredentialsException("isGenericUser not specified.");
        }

        if (this.communicationEnabled == null) {
            throw new InvalidCredentialsException("communicationEnabled not specified.");
        }

        try {
            // KeyStore.size() throws KeyStoreException when the key store has not been loaded.
            // That case is reported with the same message as a missing or empty store.
            if (keyStore == null || keyStore.size() == 0) {
                throw new InvalidCredentialsException("Missing or empty keystore.");
            }
        } catch (KeyStoreException e) {
            throw new InvalidCredentialsException("Missing or empty keystore.");
        }
    }

    public abstract AbstractUserCredentials copy();

    public AbstractUserCredentials(AbstractUserCredentials source) {
        this.username = source.getUsername();
        this.password = source.getPassword();
        this.genericUser = source.isGenericUser();
        this.communicationEnabled = source.isCommunicationEnabled();
        // The key store is shared by reference, not duplicated.
        this.keyStore = source.getKeyStore();

        // Only the map is new; its DeviceProperty keys and String values are the same objects as
        // in the source.
        if (source.attributesByKey != null) {
            this.attributesByKey = new HashMap<DeviceProperty, String>();
            for (Map.Entry<DeviceProperty, String> iter : source.getAttributes().entrySet()) {
                this.attributesByKey.put(iter.getKey(), iter.getValue());
            }
        }
    }
}
