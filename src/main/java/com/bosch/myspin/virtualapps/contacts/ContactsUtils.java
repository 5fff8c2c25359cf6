package com.bosch.myspin.virtualapps.contacts;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.bosch.myspin.serversdk.ServerSdkException;
import com.bosch.myspin.serversdk.ServerSdk;
import com.bosch.myspin.virtualapps.common.photo.AvatarDrawable;

/**
 * Utility class for common contact app actions.
 */
public class ContactsUtils {

    private static final String TAG = "MySpin:Contacts:Utils";

    /**
     * Checks if navigation is available.
     *
     * @return True if navigation can be used on the current device. False otherwise.
     */
    public static boolean isNavigationAvailable() {
        // Starts at a non-zero value so a thrown exception counts as unavailable. Only a result of
        // exactly 0 means available.
        int result = Integer.MAX_VALUE;

        try {
            result = ServerSdk.getInstance().getNavigationCapability();
        } catch (ServerSdkException e) {
            Log.e(TAG, "Could not get navigation " +
                    "capability from MySpinSdk!", e);
        }

        return result == 0;
    }

    /**
     * Desaturates given image view.
     *
     * @param view View to desaturated.
     */
    public static void desaturate(ImageView view) {
        // Only an AvatarDrawable holding a real photo is greyed and set to half opacity (127 of
        // 255). Placeholders and other drawables are left as they are.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

        Drawable drawable = view.getDrawable();
        if (drawable instanceof AvatarDrawable) {
            AvatarDrawable avatarDrawable = (AvatarDrawable) drawable;
            if (avatarDrawable.hasPhoto()) {
                drawable.setColorFilter(filter);
                drawable.setAlpha(127);
            }
        }
    }
}
