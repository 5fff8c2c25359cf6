package com.bosch.myspin.wlan;

import android.content.res.Resources;

import com.bosch.myspin.disconnected.R;

/**
 * The state of the wireless link to the head unit (Bluetooth set-up, then WLAN), with the text
 * that tells the user about it.
 */
public enum ConnectivityState {
    BT_CONNECTED(R.string.sdk_connectivity_bt_connected),
    BT_CONNECTING(R.string.sdk_connectivity_bt_connecting),
    BT_DISABLED(R.string.sdk_connectivity_bt_disabled),
    BT_DISCONNECTED(R.string.sdk_connectivity_bt_disconnected),
    BT_NOT_PAIRED(R.string.sdk_connectivity_bt_not_paired),
    CONNECTED(R.string.sdk_connectivity_connected),
    ERROR(R.string.sdk_connectivity_error),
    LOCATION_ACCESS_DISABLED(R.string.sdk_connectivity_location_access_disabled),
    LOCATION_PERMISSION_MISSING(R.string.sdk_connectivity_location_permission_missing),
    SYSTEM_WINDOW_PERMISSION_MISSING(R.string.sdk_connectivity_system_window_permission_missing),
    WLAN_DISABLED(R.string.sdk_connectivity_wlan_disabled);

    private final int messageId;

    ConnectivityState(int messageId) {
        this.messageId = messageId;
    }

    public String getMessage(Resources resources) {
        return resources.getString(messageId);
    }
}
