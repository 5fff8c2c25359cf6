/*
 * Mutable holder for one catalog reply. Only structInfo is fixed at construction. The other seven
 * fields stay null, or 0 for lastUpdated, until their setters run. equals and hashCode use all
 * eight fields, so changing any field changes how the catalog compares and hashes. A catalog
 * changed after it was put in a hash-based collection may not be found there again.
 */
package unnamed;

import java.util.Objects;
import java.util.Set;

/**
 * The app catalog of the cloud: its apps, categories, region lists and who it is for.
 */
public class Catalog {

    /**
     * The only field set by the constructor, and the only one without a setter.
     */
    private final StructInfo structInfo;
    private ResponseInformation responseInfo;
    private Set<UpdatedApp> updatedApps;
    private Set<RegionList> regionLists;
    private long lastUpdated;
    private Set<AppCategory> categories;
    private String whitelistName;
    private String customer;

    public Catalog(StructInfo structInfo) {
        this.structInfo = structInfo;
    }

    public StructInfo getStructInfo() {
        return structInfo;
    }

    public ResponseInformation getResponseInfo() {
        return responseInfo;
    }

    public Set<UpdatedApp> getUpdatedApps() {
        return updatedApps;
    }

    public Set<RegionList> getRegionLists() {
        return regionLists;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public Set<AppCategory> getCategories() {
        return categories;
    }

    public String getWhitelistName() {
        return whitelistName;
    }

    public String getCustomer() {
        return customer;
    }

    public void setResponseInfo(ResponseInformation responseInfo) {
        this.responseInfo = responseInfo;
    }

    /**
     * Stores the caller's set itself, so later changes to that set show through getUpdatedApps,
     * equals and hashCode. The other set setters work the same way.
     */
    public void setUpdatedApps(Set<UpdatedApp> updatedApps) {
        this.updatedApps = updatedApps;
    }

    public void setRegionLists(Set<RegionList> regionLists) {
        this.regionLists = regionLists;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setCategories(Set<AppCategory> categories) {
        this.categories = categories;
    }

    public void setWhitelistName(String whitelistName) {
        this.whitelistName = whitelistName;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Catalog)) {
            return false;
        }
        Catalog that = (Catalog) o;
        // Objects.equals treats two nulls as equal, so two catalogs with the same unset fields
        // still match. Sets compare by content through Set.equals. Because the check uses
        // instanceof, an instance of a subclass can also be equal.
        return Objects.equals(structInfo, that.structInfo)
                && Objects.equals(responseInfo, that.responseInfo)
                && Objects.equals(updatedApps, that.updatedApps)
                && Objects.equals(regionLists, that.regionLists)
                && lastUpdated == that.lastUpdated
                && Objects.equals(categories, that.categories)
                && Objects.equals(whitelistName, that.whitelistName)
                && Objects.equals(customer, that.customer);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the long and combines the same eight fields that equals compares, so
        // equal catalogs always get equal hashes.
        return Objects.hash(structInfo, responseInfo, updatedApps, regionLists, lastUpdated, categories, whitelistName, customer);
    }
}
