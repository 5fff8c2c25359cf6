package unnamed;

import com.bosch.softtec.cloud.client.sdk.myspin.common.Region;

import org.apache.thrift.TException;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the cloud SDK's whitelist service: the regions, each region's whitelist and
 * categories, and the download of a newer whitelist.
 */
public interface AppListService {

    /** Hears how a whitelist download ended. */
    interface UpdateCallback {
        void onResult(TimestampedValue result);
    }

    List<Region> getRegions() throws ServiceException;

    /** The id of the cloud configuration in use. */
    String getConfigId() throws ServiceException;

    /** The name of the cloud configuration in use. */
    String getDisplayName() throws ServiceException;

    Whitelist getWhitelist(String regionId) throws ServiceException;

    Set<CloudCategory> getCategories(String regionId) throws ServiceException;

    /**
     * Downloads the cloud configuration in the background and answers CHANGES when the region's
     * whitelist has another version than the request's, NO_CHANGES when not, or the error.
     */
    void loadUpdate(UpdateCallback callback, WhitelistRequest request) throws ServiceException;

    /**
     * Makes the last downloaded configuration the current one.
     *
     * @throws IllegalStateException when nothing was downloaded
     */
    void applyUpdate() throws TException, IOException;
}
