package unnamed;

/**
 * Defines the type of the property to be received from the device.
 */
public enum DeviceProperty {

  /**
   * Defines the OS type field to be received from the device.
   */
  OS_TYPE(DeviceField.OS_TYPE),

  /**
   * Defines the OS version field to be received from the device.
   */
  OS_VERSION(DeviceField.OS_VERSION),

  /**
   * Defines the device uuid field to be received from the device.
   */
  DEVICE_UID(DeviceField.DEVICE_UID),

  /**
   * Defines the device model field to be received from the device.
   */
  DEVICE_MODEL(DeviceField.DEVICE_MODEL),

  /**
   * Defines the device manufacturer field to be received from the device.
   */
  DEVICE_MANUFACTURER(DeviceField.DEVICE_MANUFACTURER);


  /**
   * Each property maps to exactly one DeviceField key of the same name, which getSource returns.
   */
  private final String mSource;

  /**
   * Constructor.
   *
   * @param source the device field backing this property
   */
  DeviceProperty(final String source) {
    mSource = source;
  }

  public String getSource() {
    return mSource;
  }
}
