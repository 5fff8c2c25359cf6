package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbAccessory;

import com.bosch.myspin.launcherlib.Country;
import com.bosch.myspin.launcherlib.Region;
import com.bosch.myspin.launcherlib.internal.RegionImpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Facts about the device, the installed packages and the connected head unit.
 */
public final class DeviceUtil {

    /**
     * The head units that need special treatment.
     */
    public enum AccessoryType {
        JLR_PCV,
        JLR_NGI,
        JLR_NLI,
        OTHER
    }

    private static final Set<String> PHONE_SUPPORT_COUNTRIES = new HashSet<>(Arrays.asList("DE", "AT", "CH"));

    private DeviceUtil() {
    }

    /**
     * @return true while a monkey test drives the UI, which may not start car connections
     */
    public static boolean isUsageLimited() {
        return ActivityManager.isUserAMonkey();
    }

    /**
     * @return the name of another launcher that holds the connection to the car, or null
     */
    public static String getForegroundPackage(Activity activity) {
        MySpinServiceController controller = MySpinServiceController.getInstance();
        if (!controller.isAnotherLauncherConnected(activity)) {
            return null;
        }
        try {
            return controller.getConnectedLauncherName(activity);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return the version code of the package as text, or null when it isn't installed
     */
    public static String getAppVersion(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? null : String.valueOf(info.getLongVersionCode());
    }

    /**
     * @return the version name of the package, or null when it isn't installed
     */
    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? null : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Jaguar Land Rover head units name their generation in the model.
     */
    public static AccessoryType getAccessoryType(UsbAccessory accessory) {
        String manufacturer = String.valueOf(accessory.getManufacturer()).toUpperCase(Locale.ROOT);
        String model = String.valueOf(accessory.getModel()).toUpperCase(Locale.ROOT);
        if (manufacturer.contains("JAGUAR") || manufacturer.contains("LAND ROVER") || manufacturer.contains("JLR")) {
            if (model.contains("PCV")) {
                return AccessoryType.JLR_PCV;
            }
            if (model.contains("NGI")) {
                return AccessoryType.JLR_NGI;
            }
            if (model.contains("NLI")) {
                return AccessoryType.JLR_NLI;
            }
        }
        return AccessoryType.OTHER;
    }

    /**
     * @return true in China, where navigation apps other than the head unit's may not run
     */
    public static boolean isNavigationBlocked(Region region) {
        return region instanceof RegionImpl && "CN".equalsIgnoreCase(((RegionImpl) region).getCode());
    }

    /**
     * @return true in the countries whose users the hotline (contact_phone_number) serves
     */
    public static boolean isSupported(Country country) {
        return country != null && PHONE_SUPPORT_COUNTRIES.contains(country.getIsoCode());
    }
}
