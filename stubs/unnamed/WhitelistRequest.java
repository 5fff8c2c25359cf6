package unnamed;

/**
 * Stand-in for the cloud SDK's whitelist request: the version the launcher has and its region.
 */
public class WhitelistRequest {
    private final String version;
    private final String regionId;

    public WhitelistRequest(String version, String regionId) {
        this.version = version;
        this.regionId = regionId;
    }

    public String getVersion() {
        return version;
    }

    public String getRegionId() {
        return regionId;
    }
}
