/*
 * Re-exports the generated styleable entries of the resource class under the same names. Each
 * int[] lists a view's attributes for obtainStyledAttributes, and each int that has that array's
 * name as its prefix is a position in the TypedArray that the call returns.
 */
package unnamed;

import com.bosch.myspin.disconnected.R;

/** Resource ids of the app's styleable attribute arrays and their indexes. */
public final class StyleIds {

    private StyleIds() {
    }

    /**
     * These three indexes are valid only in an array obtained with ScrollBar.
     */
    public static final int[] ScrollBar = R.styleable.ScrollBar;
    public static final int ScrollBar_minThumbLength = R.styleable.ScrollBar_minThumbLength;
    public static final int ScrollBar_thumbColor = R.styleable.ScrollBar_thumbColor;
    public static final int ScrollBar_trackColor = R.styleable.ScrollBar_trackColor;
    /**
     * Indexes for ScrollbarIndex, an array separate from ScrollBar; using one array's index on the
     * other reads a different attribute.
     */
    public static final int[] ScrollbarIndex = R.styleable.ScrollbarIndex;
    public static final int ScrollbarIndex_indexColor = R.styleable.ScrollbarIndex_indexColor;
    public static final int ScrollbarIndex_indexHeight = R.styleable.ScrollbarIndex_indexHeight;
    public static final int ScrollbarIndex_indexWidth = R.styleable.ScrollbarIndex_indexWidth;
    public static final int ScrollbarIndex_rtlSupported = R.styleable.ScrollbarIndex_rtlSupported;
    /**
     * The seven indexes below are valid only in the TypedArray read with this array.
     */
    public static final int[] VehicleLayoutPageIndicator = R.styleable.VehicleLayoutPageIndicator;
    public static final int VehicleLayoutPageIndicator_activeColor = R.styleable.VehicleLayoutPageIndicator_activeColor;
    public static final int VehicleLayoutPageIndicator_fillInactive = R.styleable.VehicleLayoutPageIndicator_fillInactive;
    public static final int VehicleLayoutPageIndicator_inactiveColor = R.styleable.VehicleLayoutPageIndicator_inactiveColor;
    public static final int VehicleLayoutPageIndicator_indicatorSize = R.styleable.VehicleLayoutPageIndicator_indicatorSize;
    public static final int VehicleLayoutPageIndicator_indicatorSpace = R.styleable.VehicleLayoutPageIndicator_indicatorSpace;
    public static final int VehicleLayoutPageIndicator_shape = R.styleable.VehicleLayoutPageIndicator_shape;
    public static final int VehicleLayoutPageIndicator_showWidgetIndicator = R.styleable.VehicleLayoutPageIndicator_showWidgetIndicator;
}
