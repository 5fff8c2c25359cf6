package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud SDK's client configuration: who the launcher is, and the device's
 * properties.
 */
public class ConfigBase {

    private final String customerId;
    private final String launcherId;
    private final String launcherVersion;
    private final Map<DeviceProperty, String> deviceProperties;

    public ConfigBase(String customerId, String launcherId, String launcherVersion,
                      Map<DeviceProperty, String> deviceProperties) {
        this.customerId = customerId;
        this.launcherId = launcherId;
        this.launcherVersion = launcherVersion;
        this.deviceProperties = deviceProperties;
    }

    protected ConfigBase(ConfigBase source) {
        this(source.customerId, source.launcherId, source.launcherVersion, new HashMap<>(source.deviceProperties));
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getLauncherId() {
        return launcherId;
    }

    public String getLauncherVersion() {
        return launcherVersion;
    }

    public Map<DeviceProperty, String> getDeviceProperties() {
        return deviceProperties;
    }

    public ConfigBase copy() {
        return new ConfigBase(this);
    }
}
