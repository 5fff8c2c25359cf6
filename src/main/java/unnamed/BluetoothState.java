package unnamed;

/**
 * The phone's Bluetooth adapter as the WLAN set-up sees it.
 */
public enum BluetoothState {
    BT_DISABLED,
    BT_NOT_PAIRED,
    BT_PAIRED
}
