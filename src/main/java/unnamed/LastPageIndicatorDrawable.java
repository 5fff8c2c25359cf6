/*
 * Draws a plus sign across its bounds as two crossing bars, using the inherited paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * The special indicator item of the last page: a plus sign.
 */
public class LastPageIndicatorDrawable extends IndicatorDrawable {

    public LastPageIndicatorDrawable(int size, int color) {
        super(size, color, true);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The bar is a quarter of the shorter side and at least one pixel thick; bounds of 40 by
        // 24 give a bar of 6.
        float bar = Math.max(1f, Math.min(b.width(), b.height()) / 4f);
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        canvas.drawRect(b.left, cy - bar / 2, b.right, cy + bar / 2, paint);
        canvas.drawRect(cx - bar / 2, b.top, cx + bar / 2, b.bottom, paint);
    }
}
