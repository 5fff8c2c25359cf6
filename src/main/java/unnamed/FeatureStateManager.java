/*
 * Maps a service class to the launcher library's availability state by reading that service's
 * enabled flag from the stored settings; isActive narrows the state to a yes or no.
 */
package unnamed;

import android.content.Context;

import com.bosch.myspin.launcherlib.LauncherApi.AvailabilityState;
import com.bosch.myspin.launcherlib.internal.SettingsManager;
import com.bosch.softtec.cloud.client.sdk.myspin.analytics.AnalyticsService;

/**
 * The state of the launcher library's cloud services, from the stored settings.
 */
public final class FeatureStateManager {

    private FeatureStateManager() {
    }

    /**
     * Classes are matched by identity, so a subclass of a listed service takes the last branch and
     * reads UNAVAILABLE; a listed service reads ENABLED or USER_DISABLED from its flag.
     */
    public static AvailabilityState getState(Class<?> service, Context context) {
        SettingsManager settings = SettingsManager.getInstance(context);
        boolean enabled;
        if (service == AnalyticsService.class) {
            enabled = settings.isAnalyticsEnabled();
        } else if (service == AppListService.class) {
            enabled = settings.isAppListEnabled();
        } else if (service == ItemStore.class) {
            enabled = settings.isNewsEnabled();
        } else {
            return AvailabilityState.UNAVAILABLE;
        }
        return enabled ? AvailabilityState.ENABLED : AvailabilityState.USER_DISABLED;
    }

    public static boolean isActive(Class<?> service, Context context) {
        return getState(service, context) == AvailabilityState.ENABLED;
    }
}
