/*
 * Holds whitelist settings (a storage key, a storage path, an asset identifier and an Android
 * version) plus an enabled flag. validate checks the four constructor values in order and throws
 * ConfigException for the first one missing.
 */
package unnamed;

public class WhitelistConfig implements Validatable {

    private byte[] storageKey;
    private String storagePath;
    private String assetIdentifier;
    private String androidVersion;
    /**
     * Not set by either constructor, so it starts false, and validate ignores it.
     */
    private boolean enabled;

    /**
     * Leaves every field null. This class has no setters for the four values, so such an instance
     * fails validate at the storage key check.
     */
    @Deprecated
    public WhitelistConfig() {
    }

    public WhitelistConfig(byte[] storageKey, String storagePath, String assetIdentifier, String androidVersion) {
        this.storageKey = storageKey;
        this.storagePath = storagePath;
        this.assetIdentifier = assetIdentifier;
        this.androidVersion = androidVersion;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getAssetIdentifier() {
        return assetIdentifier;
    }

    public byte[] getStorageKey() {
        return storageKey;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The key fails if it is null or zero length. Each string fails if it is null or only
     * whitespace, since trim runs before isEmpty. For example, storagePath "   " fails the second
     * check, and only the first failing check is reported.
     */
    public void validate() throws ConfigException {
        if (this.storageKey == null || this.storageKey.length == 0) {
            throw new ConfigException("The storage key must be provided.");
        }
        if (this.storagePath == null || this.storagePath.trim().isEmpty()) {
            throw new ConfigException("A storage path for the whitelist must be provided.");
        }
        if (this.assetIdentifier == null || this.assetIdentifier.trim().isEmpty()) {
            throw new ConfigException("An identifier for the asset of the integrated whitelist must be provided.");
        }
        if (this.androidVersion == null || this.androidVersion.trim().isEmpty()) {
            throw new ConfigException("The android version must be provided.");
        }
    }
}
