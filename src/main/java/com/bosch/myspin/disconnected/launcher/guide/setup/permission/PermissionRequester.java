/*
 * Keeps a per-request-code record of whether the user was already asked.
 * requestPermissionWithRationale shows a dialog whose OK button stores that record and then starts
 * the system request. checkPermission reads the record to tell a first ask apart from a denial.
 * openAppSettings opens the app's system details page, where a permanently denied permission can
 * still be allowed.
 */
package com.bosch.myspin.disconnected.launcher.guide.setup.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * Asks for runtime permissions from a page, with a rationale first.
 */
public final class PermissionRequester {

    public enum PermissionState {
        NOT_ASKED, DENIED, DENIED_PERMANENTLY, GRANTED
    }

    private PermissionRequester() {
    }

    /**
     * The preferences file holds one boolean per request code, keyed by the code as a string; for
     * example, code 7 is stored under the key "7".
     */
    private static final String ASKED_PREFERENCES = "com.bosch.myspin.PERMISSIONS_ASKED";

    /**
     * A permission is denied permanently when it was asked for before and the system would no
     * longer show a rationale.
     */
    public static PermissionState checkPermission(Context context, Fragment fragment, int requestCode, String[] permissions) {
        boolean granted = true;
        boolean rationale = false;
        for (String permission : permissions) {
            // The set counts as granted only if every permission in it is granted, and a rationale
            // for any single permission counts as a rationale for the whole set.
            granted &= context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            rationale |= fragment.shouldShowRequestPermissionRationale(permission);
        }
        if (granted) {
            return PermissionState.GRANTED;
        }
        // With no record for this code the system was never asked, so a missing rationale here
        // does not mean a permanent denial.
        if (!context.getSharedPreferences(ASKED_PREFERENCES, Context.MODE_PRIVATE).getBoolean(String.valueOf(requestCode), false)) {
            return PermissionState.NOT_ASKED;
        }
        return rationale ? PermissionState.DENIED : PermissionState.DENIED_PERMANENTLY;
    }

    public static void requestPermissionWithRationale(Context context, final Fragment fragment, String title,
                                                      String message, final int requestCode, final String[] permissions) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> {
                            // The code is marked as asked before the system request, so later
                            // checks return DENIED or DENIED_PERMANENTLY instead of NOT_ASKED.
                            context.getSharedPreferences(ASKED_PREFERENCES, Context.MODE_PRIVATE).edit()
                                    .putBoolean(String.valueOf(requestCode), true).apply();
                            fragment.requestPermissions(permissions, requestCode);
                        })
                .show();
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
