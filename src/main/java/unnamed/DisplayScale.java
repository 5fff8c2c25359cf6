package unnamed;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Sizes for the car screen, derived from the display the app draws on: its shorter side is six
 * units high, a list row, a button, a thumbnail and a tile are one unit each, and text is scaled
 * by the unit against a reference unit of {@value #REFERENCE_UNIT_DP} dp.
 */
public final class DisplayScale {

    /** Units on the shorter side of the screen. */
    private static final float UNITS_PER_SCREEN = 6f;
    /** The unit length, in dp, at which text keeps its given size. */
    private static final float REFERENCE_UNIT_DP = 80f;
    /** The layout of a screen that reports none. */
    private static final int DEFAULT_LAYOUT_TYPE = 0;

    private DisplayScale() {
    }

    /** One unit length in px. */
    public static float getScale() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels) / UNITS_PER_SCREEN;
    }

    /**
     * Six times the reference unit over the actual unit: a text size times {@code 6 / factor}
     * grows and shrinks with the unit.
     */
    public static float getScaleFactor() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return UNITS_PER_SCREEN * REFERENCE_UNIT_DP * density / getScale();
    }

    public static float getItemHeight() {
        return getScale();
    }

    public static float getButtonSize() {
        return getScale();
    }

    public static float getThumbnailSize() {
        return getScale();
    }

    public static float getScaledTileSize() {
        return getScale();
    }

    public static int getLayoutType() {
        return DEFAULT_LAYOUT_TYPE;
    }
}
