package unnamed;

/**
 * The package of a client app, and the virtual app it stands for when the package hosts several
 * virtual apps (the app's own virtual apps are all served from one package).
 */
public class PackageInfo {

    private final String packageName;
    private final String virtualAppId;

    public PackageInfo(String packageName) {
        this(packageName, null);
    }

    public PackageInfo(String packageName, String virtualAppId) {
        this.packageName = packageName == null ? "" : packageName;
        this.virtualAppId = virtualAppId;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * @return the virtual app id for a virtual app, otherwise the package name.
     */
    public String getAppId() {
        return isVirtualApp() ? virtualAppId : packageName;
    }

    public boolean isVirtualApp() {
        return virtualAppId != null;
    }

    public String getVirtualAppId() {
        return virtualAppId;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PackageInfo)) {
            return false;
        }
        PackageInfo that = (PackageInfo) other;
        return packageName.equals(that.packageName)
                && (virtualAppId == null ? that.virtualAppId == null : virtualAppId.equals(that.virtualAppId));
    }

    @Override
    public int hashCode() {
        return packageName.hashCode() * 31 + (virtualAppId == null ? 0 : virtualAppId.hashCode());
    }

    @Override
    public String toString() {
        return isVirtualApp() ? packageName + "/" + virtualAppId : packageName;
    }
}
