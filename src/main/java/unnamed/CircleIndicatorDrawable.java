/*
 * Draws a circle centred in the bounds, sized to the bounds' shorter side less the inset, using
 * the base class's paint. Whether it is filled or outlined depends on that paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A round page indicator dot, filled or as an outline.
 */
public class CircleIndicatorDrawable extends IndicatorDrawable {

    public CircleIndicatorDrawable(int size, int color, boolean fill) {
        super(size, color, fill);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // For example, bounds of 20 by 12 with an inset of 1 give a radius of 12/2 - 1 = 5.
        float radius = Math.min(b.width(), b.height()) / 2f - inset();
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, paint);
    }
}
