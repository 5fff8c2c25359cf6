/*
 * Draws the widget page indicator as four squares filling the largest square that fits in the
 * bounds, using the paint field of the parent drawable.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * The indicator item of the widget page: four small squares in a 2x2 grid.
 */
public class WidgetIndicatorDrawable extends IndicatorDrawable {

    public WidgetIndicatorDrawable(int size, int color) {
        super(size, color, true);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float cell = Math.min(b.width(), b.height()) / 2f;
        // For example, 40x30 bounds give a cell of 15 and a gap of 3, so each square is 12 px wide
        // with a 1.5 px margin on every side.
        float gap = cell / 5f;
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 2; col++) {
                float left = b.left + col * cell;
                float top = b.top + row * cell;
                canvas.drawRect(left + gap / 2, top + gap / 2, left + cell - gap / 2, top + cell - gap / 2, paint);
            }
        }
    }
}
