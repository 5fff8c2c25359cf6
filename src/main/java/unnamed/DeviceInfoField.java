package unnamed;

/** Device info fields, each backed by a device property. */
public enum DeviceInfoField {
    /**
     * Each field is backed by the DeviceProperty of the same name, fixed when the constant is
     * created.
     */
    OS_TYPE(DeviceProperty.OS_TYPE),
    OS_VERSION(DeviceProperty.OS_VERSION),
    DEVICE_UID(DeviceProperty.DEVICE_UID),
    DEVICE_MODEL(DeviceProperty.DEVICE_MODEL),
    DEVICE_MANUFACTURER(DeviceProperty.DEVICE_MANUFACTURER);

    /**
     * The property source of the field.
     */
    private final DeviceProperty source;

    /**
     * @param property
     *            The property source of the field.
     */
    private DeviceInfoField(DeviceProperty property) {
        source = property;
    }
}
