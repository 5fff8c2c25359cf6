package com.bosch.myspin.disconnected.launcher.guide.setup.permission;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.bosch.myspin.disconnected.R;

/**
 * Asks a page's runtime permissions with a rationale first, or hints where to allow them once
 * asking is used up.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static void requestPermissions(Context context, Fragment fragment, String title, String subline,
                                          int requestCode, String[] permissions) {
        PermissionRequester.requestPermissionWithRationale(context, fragment, title, subline, requestCode, permissions);
    }

    public static void showPermissionHint(Context context) {
        Toast.makeText(context, R.string.permission_hint, Toast.LENGTH_LONG).show();
    }
}
