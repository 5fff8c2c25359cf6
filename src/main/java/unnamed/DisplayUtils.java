/*
 * Gives the phone's display metrics, taken from the context's resources.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The phone's display.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
