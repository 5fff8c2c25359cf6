package com.bosch.myspin.disconnected.launcher.guide.setup.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system page where the user lets the app draw over other apps.
 */
public final class SystemWindowPermission {

    private SystemWindowPermission() {
    }

    public static void openSettings(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        }
    }
}
