/*
 * Pairs a catalog app with a mutable availableSince time. Equality and the hash use both values,
 * so calling setAvailableSince on an instance stored in a hash set or map changes its hash.
 */
package unnamed;

import java.util.Objects;

/**
 * An app of the catalog and since when it is available.
 */
public class UpdatedApp {

    private final CatalogApp appInfo;
    /**
     * This stays 0 until setAvailableSince is called.
     */
    private long availableSince;

    public UpdatedApp(CatalogApp appInfo) {
        this.appInfo = appInfo;
    }

    public CatalogApp getAppInfo() {
        return appInfo;
    }

    public long getAvailableSince() {
        return availableSince;
    }

    public void setAvailableSince(long availableSince) {
        this.availableSince = availableSince;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UpdatedApp)) {
            return false;
        }
        UpdatedApp that = (UpdatedApp) o;
        return Objects.equals(appInfo, that.appInfo)
                && availableSince == that.availableSince;
    }

    @Override
    public int hashCode() {
        return Objects.hash(appInfo, availableSince);
    }
}
