/*
 * Picks the drawable shown for an app entry. getAppIcon gives virtual entries that have a
 * description a bundled icon if their package is one of five known names; every other entry gets
 * the icon of its connection status. getVirtualAppIcon separately maps four of those package names
 * to virtual-style icons and returns null for any other name.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bosch.myspin.launcherlib.AppType;
import com.bosch.myspin.launcherlib.AppDescriptor;

public class AppIconLoader {

    public static Drawable getAppIcon(AppDescriptor descriptor, Context context) {

        if (descriptor.getAvailability().equals(AppType.VIRTUAL) && descriptor.getDescription() != null) {
            Drawable defaultIcon = getDefaultIconForPackage(descriptor.getPackageName(), context);
            if(defaultIcon != null) {
                return defaultIcon;
            } else {
                return descriptor.getConnectionStatus().getIcon();
            }
        }

        return descriptor.getConnectionStatus().getIcon();
    }

    /**
     * Returns null for a null or unrecognised package name, which makes getAppIcon fall back to
     * the connection-status icon.
     */
    private static Drawable getDefaultIconForPackage(String packageName, Context context) {
        if (packageName != null) {
            switch (packageName) {
                case "com.bosch.myspin.music":
                    return ContextCompat.getDrawable(context, DrawableIds.ic_music);
                case "com.bosch.myspin.dialer":
                    return ContextCompat.getDrawable(context, DrawableIds.ic_dialer);
                case "com.bosch.myspin.contacts":
                    return ContextCompat.getDrawable(context, DrawableIds.ic_contacts);
                case "com.bosch.myspin.maps":
                    return ContextCompat.getDrawable(context, DrawableIds.ic_maps);
                case "com.bosch.myspin.calendar":
                    return ContextCompat.getDrawable(context, DrawableIds.ic_calendar);
            }
        }
        return null;
    }

    /**
     * Unlike getDefaultIconForPackage, this does not check for a null package name, and a string
     * switch on null throws NullPointerException. The dialer package has no virtual icon here and
     * gets null.
     */
    public static Drawable getVirtualAppIcon(AppDescriptor appDescriptor, Context context) {
        switch (appDescriptor.getPackageName()) {
            case "com.bosch.myspin.music":
                return ContextCompat.getDrawable(context, DrawableIds.ic_music_virtual);
            case "com.bosch.myspin.maps":
                return ContextCompat.getDrawable(context, DrawableIds.ic_maps_virtual);
            case "com.bosch.myspin.contacts":
                return ContextCompat.getDrawable(context, DrawableIds.ic_contacts_virtual);
            case "com.bosch.myspin.calendar":
                return ContextCompat.getDrawable(context, DrawableIds.ic_calendar_virtual);
        }
        return null;
    }
}
