package com.bosch.myspin.disconnected.launcher;

import android.app.Activity;
import android.widget.Toast;

import com.bosch.myspin.disconnected.AppPreferences;
import com.bosch.myspin.disconnected.MySpinApplication;
import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.launcher.common.Navigator;
import com.bosch.myspin.launcherlib.AppRepository;
import com.bosch.myspin.launcherlib.LauncherApi;
import com.bosch.myspin.launcherlib.MySpinLauncher;
import com.bosch.myspin.launcherlib.Region;

import unnamed.ConnectionStateException;
import unnamed.Logger;
import unnamed.NoRegionException;
import unnamed.RegionNotSetException;

/**
 * The phone side's way into the launcher library for what the pages change: the region, the app
 * repository of the current region, and the session of the connection guide.
 */
public final class LauncherController {

    private static final LauncherController INSTANCE = new LauncherController();

    private Navigator sessionNavigator;
    private boolean suspended;

    private LauncherController() {
    }

    public static LauncherController getInstance() {
        return INSTANCE;
    }

    private static LauncherApi api() {
        return MySpinLauncher.getInstance().getApi();
    }

    /**
     * Makes the region the current one, so that the cloud configuration and app list of it are
     * read from now on. What the library refuses is shown to the user.
     */
    public void changeRegion(Region region, Activity activity) {
        try {
            api().setRegion(region);
            api().refresh();
        } catch (RegionNotSetException | ConnectionStateException | IllegalArgumentException e) {
            Logger.logWarning(Logger.LogCategory.LauncherSDK, "LauncherController/changeRegion failed", e);
            Toast.makeText(activity, activity.getString(R.string.region_change_failed, e.getMessage()),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the session of the connection guide, which the navigator shows.
     */
    public void startSession(Navigator navigator) {
        sessionNavigator = navigator;
        suspended = false;
    }

    /**
     * Holds the session while the guide shows a child page.
     */
    public void suspend() {
        suspended = true;
    }

    public void resume() {
        suspended = false;
    }

    /**
     * Ends the session unless it is held: the guide closes.
     */
    public void stopSession() {
        if (sessionNavigator != null && !suspended) {
            Navigator navigator = sessionNavigator;
            sessionNavigator = null;
            navigator.goBack();
        }
    }

    /**
     * The phone is connected to the car by Bluetooth: the connection setup is finished and the
     * guide closes.
     */
    public void onBluetoothConnected() {
        if (MySpinApplication.getAppContext() != null) {
            AppPreferences.getInstance(MySpinApplication.getAppContext()).setConnectionSetupFinished(true);
        }
        stopSession();
    }

    /**
     * @return the app repository of the current region, or null while no region is set
     */
    public AppRepository getAppRepository() {
        try {
            return api().getAppRepository();
        } catch (NoRegionException e) {
            return null;
        }
    }
}
