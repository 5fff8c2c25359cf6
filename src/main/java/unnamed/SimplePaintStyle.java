/*
 * Returns the one Paint given at construction for every call and ignores the color, position,
 * radius and angle, so a change to that Paint shows on all segments.
 */
package unnamed;

import android.graphics.Paint;

/**
 * The same paint for every segment.
 */
public final class SimplePaintStyle implements PaintFactory {

    private final Paint paint;

    public SimplePaintStyle(Paint paint) {
        this.paint = paint;
    }

    @Override
    public Paint createPaint(int color, float x, float y, float radius, float angle) {
        return paint;
    }

    @Override
    public Paint createDefaultPaint() {
        return paint;
    }
}
