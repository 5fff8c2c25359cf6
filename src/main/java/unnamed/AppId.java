package unnamed;

/**
 * Identifies one registered client: the package it runs in and the process id of the caller.
 * Used as a map key, so equality covers both values.
 */
public final class AppId {

    private final PackageInfo packageInfo;
    private final int pid;

    public AppId(String packageName, int pid) {
        this.packageInfo = new PackageInfo(packageName);
        this.pid = pid;
    }

    /**
     * @return the package this client belongs to.
     */
    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public int getPid() {
        return pid;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AppId)) {
            return false;
        }
        AppId that = (AppId) other;
        return pid == that.pid && packageInfo.getPackageName().equals(that.packageInfo.getPackageName());
    }

    @Override
    public int hashCode() {
        return 31 * packageInfo.getPackageName().hashCode() + pid;
    }

    @Override
    public String toString() {
        return "AppId{" + packageInfo.getPackageName() + ", pid=" + pid + "}";
    }
}
