/*
 * A record of one app in the head unit's list: its package, display name, version, vendor, three
 * integer codes (category, flags, launch mode), a signature string and raw icon bytes. Every field
 * is final and is set only in the constructor, then read through getters, and no argument is
 * checked.
 */
package unnamed;

/**
 * One app of the list that the head unit shows (the whitelist the stacks encode).
 */
public class WhitelistEntry {

    private final String packageName;
    private final String appName;
    private final String version;
    private final String vendor;
    private final int category;
    private final int flags;
    private final int launchMode;
    private final String signature;
    private final byte[] iconData;

    /**
     * The arguments follow the field order, and category, flags and launchMode are all ints, so
     * passing them in the wrong order still compiles.
     */
    public WhitelistEntry(String packageName, String appName, String version, String vendor,
                          int category, int flags, int launchMode, String signature, byte[] iconData) {
        this.packageName = packageName;
        this.appName = appName;
        this.version = version;
        this.vendor = vendor;
        this.category = category;
        this.flags = flags;
        this.launchMode = launchMode;
        this.signature = signature;
        this.iconData = iconData;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersion() {
        return version;
    }

    public String getVendor() {
        return vendor;
    }

    public int getCategory() {
        return category;
    }

    public int getFlags() {
        return flags;
    }

    public int getLaunchMode() {
        return launchMode;
    }

    public String getSignature() {
        return signature;
    }

    public byte[] getIconData() {
        return iconData;
    }
}
