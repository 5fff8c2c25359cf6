package unnamed;

/**
 * The keys under which the device's properties go to the cloud's auto-registration.
 */
public final class DeviceField {

    public static final String OS_TYPE = "osType";
    public static final String OS_VERSION = "osVersion";
    public static final String DEVICE_UID = "deviceUid";
    public static final String DEVICE_MODEL = "deviceModel";
    public static final String DEVICE_MANUFACTURER = "deviceManufacturer";

    private DeviceField() {
    }
}
