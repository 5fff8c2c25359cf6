/*
 * Tracks virtual display state: which activity classes it serves, whether a connection is up and
 * whether an activity is resumed. onConnected stores the connection and handler. onDisconnected
 * clears the connected flag and the handler but not the connection. The hierarchy listener
 * forwards each added child's parent to the stored connection, so it needs onConnected to have run
 * first, or the connection is still null.
 */
package com.bosch.myspin.serversdk.service.client;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

import unnamed.VirtualDisplayConnection;
import unnamed.Logger;
import unnamed.VirtualViewStack;

/**
 * Virtual Display handler.
 */
public class VirtualDisplayFeature {

    private final static Logger.LogCategory logCategory = Logger.LogCategory.VirtualDisplay;
    private List<Class<? extends Activity>> activityClasses = new ArrayList<>();
    private VirtualDisplayConnection connection;
    private Handler handler;
    private boolean connected;
    private boolean resumed;
    private VirtualViewStack viewStack = new VirtualViewStack();
    private Window window;
    private ViewGroup.OnHierarchyChangeListener hierarchyListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            // Reports the parent, not the added child, to the connection.
            VirtualDisplayFeature.this.connection.onViewAdded(parent);
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Nothing to do
        }
    };

    Window getWindow() {
        return window;
    }

    boolean isVirtualDisplayActivity(Activity activity) {
        // Matches exact runtime classes only, so a subclass of a listed activity class gives
        // false.
        return activityClasses.contains(activity.getClass());
    }

    void onActivityPaused() {
        Logger.logInfo(logCategory, "VirtualDisplayFeature/onActivityPaused");
        resumed = false;
    }

    void onActivityResumed() {
        Logger.logInfo(logCategory, "VirtualDisplayFeature/onActivityResumed");
        resumed = true;
    }

    void onConnected(VirtualDisplayConnection connection, Handler handler) {
        Logger.logInfo(logCategory, "VirtualDisplayFeature/onConnected");
        connected = true;
        this.connection = connection;
        this.handler = handler;
    }

    void onDisconnected() {
        Logger.logInfo(logCategory, "VirtualDisplayFeature/onDisconnected");
        connected = false;
        // The connection field keeps its last value until the next onConnected replaces it.
        handler = null;
    }
}
