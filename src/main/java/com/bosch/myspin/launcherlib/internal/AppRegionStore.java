package com.bosch.myspin.launcherlib.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.bosch.myspin.launcherlib.Region;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppListService;
import unnamed.ClientFactory;
import unnamed.Logger;
import unnamed.RegionNotSetException;
import unnamed.ServiceException;

/**
 * The region the user chose, kept in the preferences, and the regions the cloud configuration
 * supports. A stored region counts only while the configuration still supports it.
 */
class AppRegionStore {

    private static final Logger.LogCategory LOG_CATEGORY = Logger.LogCategory.LauncherSDK;
    private static final String PREFS = "com.bosch.myspin.launcherlib.REGION";
    private static final String REGION_ID = "regionId";
    private static final String REGION_CODE = "regionCode";

    private final Context context;
    private final SharedPreferences preferences;

    AppRegionStore(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @throws RegionNotSetException when no region is stored or it is not supported
     */
    void checkRegion() throws RegionNotSetException {
        if (getCurrentRegion() == null) {
            throw new RegionNotSetException("No supported region is set.");
        }
    }

    void setRegion(Region region) {
        RegionImpl regionImpl = (RegionImpl) region;
        preferences.edit()
                .putString(REGION_ID, regionImpl.getId())
                .putString(REGION_CODE, regionImpl.getCode())
                .apply();
    }

    /**
     * @return the stored region while the configuration supports it, else null
     */
    RegionImpl getCurrentRegion() {
        RegionImpl stored = getStoredRegion();
        return stored != null && getAllRegions().contains(stored) ? stored : null;
    }

    RegionImpl getRegion() {
        return getCurrentRegion();
    }

    List<Region> getAllRegions() {
        List<Region> regions = new ArrayList<>();
        try {
            for (com.bosch.softtec.cloud.client.sdk.myspin.common.Region region
                    : ClientFactory.create(context).getService(AppListService.class).getRegions()) {
                regions.add(new RegionImpl(region.getId(), region.getCode()));
            }
        } catch (ServiceException e) {
            Logger.logError(LOG_CATEGORY, "MS-LL:AppRegionStore/getAllRegions: the regions can't be read", e);
        }
        return regions;
    }

    /**
     * Checks the stored region against the configuration now in use.
     *
     * @throws RegionNotSetException when it is no longer supported
     * @throws ServiceException when the regions can't be read
     */
    void refresh() throws RegionNotSetException, ServiceException {
        RegionImpl stored = getStoredRegion();
        for (com.bosch.softtec.cloud.client.sdk.myspin.common.Region region
                : ClientFactory.create(context).getService(AppListService.class).getRegions()) {
            if (stored != null && stored.equals(new RegionImpl(region.getId(), region.getCode()))) {
                return;
            }
        }
        throw new RegionNotSetException("The region " + stored + " is not supported.");
    }

    private RegionImpl getStoredRegion() {
        String id = preferences.getString(REGION_ID, null);
        return id == null ? null : new RegionImpl(id, preferences.getString(REGION_CODE, null));
    }
}
