package com.bosch.myspin.serversdk;

import android.os.Bundle;

import com.bosch.myspin.serversdk.service.client.ConnectionInfo;

import unnamed.Logger;

/**
 * Keeps the state of the Launcher app and forwards it over the mySPIN interface.
 */
public class LauncherAppStateFeature {

    private static final Logger.LogCategory LOG_TAG = Logger.LogCategory.LauncherSDK;
    private ConnectionInfo mySpinInterface;

    /**
     * The possible states of the Launcher app.
     */
    public enum LauncherAppState {
        /** Not visible - e.g. not in the foreground. */
        NotVisible,
        /**
         * The Launcher is visible and it is the first Launcher activity visible in the activity stack.
         * The first Launcher activity is the last activity visible before the user navigates to another app.
         */
        VisibleFirst,
        /** Other visible activity - e.g. not the first activity in the activity stack. */
        VisibleOther,
        /** Used until the actual launcher state is set; it cannot be set explicitly. */
        UNKNOWN
    }

    /**
     * Static, so all instances share one state and it survives deinitialize. Only setLauncherState
     * writes it and rejects UNKNOWN, so once set it never returns to UNKNOWN.
     */
    private static LauncherAppState launcherAppState = LauncherAppState.UNKNOWN;

    /**
     * Initialize the LauncherAppState feature.
     * @param mySpinInterface interface to MySpin Service for message forwarding
     */
    public void initialize(final ConnectionInfo mySpinInterface) {
        Logger.logInfo(LOG_TAG, "LauncherAppStateFeature/initialize() called with: mySpinInterface = [" + mySpinInterface + "]");
        this.mySpinInterface = mySpinInterface;
    }

    /**
     * Deinitialize feature.
     */
    public void deinitialize() {
        Logger.logInfo(LOG_TAG, "LauncherAppStateFeature/deinitialize() called");
        mySpinInterface = null;
    }

    /**
     * Called when the connection to mySpin client service is established.
     */
    public void onConnected() {
        Logger.logInfo(LOG_TAG, "LauncherAppStateFeature/onConnected() called");
        if (launcherAppState != LauncherAppState.UNKNOWN) {
            // If the current launcher state is UNKNOWN, we do not forward the state.
            forwardLauncherAppState();
        }
    }

    /**
     * Called once the Launcher app state is changed.
     * This forwards the current Launcher state.
     */
    public void onLauncherAppStateChanged() {
        Logger.logInfo(LOG_TAG, "LauncherAppStateFeature/onLauncherAppStateChanged() called");
        // Same guard as in onConnected; forwardLauncherAppState throws for UNKNOWN.
        if (launcherAppState != LauncherAppState.UNKNOWN) {
            // Throws IllegalStateException when called before initialize or after deinitialize.
            forwardLauncherAppState();
        }
    }

    /**
     * Sets the state of the Launcher app.
     * @param state the Launcher state.
     */
    static void setLauncherState(LauncherAppState state) {
        Logger.logInfo(LOG_TAG, "LauncherAppStateFeature/setLauncherState() called with: state = [" + state + "]");
        // UNKNOWN marks only the initial state, so a caller can never reset to it.
        if (state == LauncherAppState.UNKNOWN) {
            throw new IllegalArgumentException("state UNKNOWN cannot be set");
        }
        launcherAppState = state;
    }
    /**
     * Sends the state of the Launcher app over the mySPIN interface.
     */
    private void forwardLauncherAppState() {
        Logger.logInfo(LOG_TAG, "LauncherAppStateFeature/forwardLauncherAppState() called");
        if (launcherAppState == LauncherAppState.UNKNOWN) {
            throw new IllegalStateException("forwardLauncherAppState for state UNKNOWN is not possible.");
        }
        if (mySpinInterface == null) {
            throw new IllegalStateException("forwardLauncherAppState not possible, as LauncherAppStateFeature is not initialized.");
        }
        final Bundle b = new Bundle();
        // The ordinal is sent, so constant order is part of the message: NotVisible 0,
        // VisibleFirst 1, VisibleOther 2. Reordering or inserting constants changes what the
        // receiver sees.
        b.putInt("com.bosch.myspin.KEY_LAUNCHER_APP_STATE", launcherAppState.ordinal());
        mySpinInterface.sendMessage(21, b);
    }
}
