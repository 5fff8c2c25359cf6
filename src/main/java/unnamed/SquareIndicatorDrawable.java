package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A square page indicator dot, filled or as an outline.
 */
public class SquareIndicatorDrawable extends IndicatorDrawable {

    public SquareIndicatorDrawable(int size, int color, boolean fill) {
        super(size, color, fill);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float i = inset();
        canvas.drawRect(b.left + i, b.top + i, b.right - i, b.bottom - i, paint);
    }
}
