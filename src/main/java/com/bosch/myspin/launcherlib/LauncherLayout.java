package com.bosch.myspin.launcherlib;

/**
 * The connection state that decides which layout the launcher shows.
 */
public enum LauncherLayout {
    CONNECTED,
    CONNECTING,
    DISCONNECTED
}
