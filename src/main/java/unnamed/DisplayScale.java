package unnamed;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Sizes for the car screen, derived from the window the car shows (the phone's display while the
 * car shows none): its shorter side is six units high, a list row, a button, a thumbnail and a
 * tile are one unit each, and text is scaled by the unit against a reference unit of
 * {@value #REFERENCE_UNIT_DP} dp.
 */
public final class DisplayScale {

    /** Units on the shorter side of the screen. */
    private static final float UNITS_PER_SCREEN = 6f;
    /**
     * The unit length, in dp, at which text keeps its given size: the unit of the window the car
     * shows (424 / 1.5 dp wide, so about 170 dp high on a 5:3 screen).
     */
    private static final float REFERENCE_UNIT_DP = 28f;
    /** The layout of a screen that reports none. */
    private static final int DEFAULT_LAYOUT_TYPE = 0;

    /** The shorter side, in px, of the window the car shows; 0 while it shows none. */
    private static int carWindowSide;

    private DisplayScale() {
    }

    /** The car shows a window of this size (in px), or none (0, 0). */
    public static void setCarWindow(int width, int height) {
        carWindowSide = Math.min(width, height);
    }

    /** One unit length in px. */
    public static float getScale() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int side = carWindowSide > 0 ? carWindowSide : Math.min(metrics.widthPixels, metrics.heightPixels);
        return side / UNITS_PER_SCREEN;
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
