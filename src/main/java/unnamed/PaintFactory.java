/*
 * Creates Paint objects, either from a color with position, radius and angle values or with
 * default settings.
 */
package unnamed;

import android.graphics.Paint;

public interface PaintFactory {

      Paint createPaint(int color, float x, float y, float radius, float angle);

      Paint createDefaultPaint();
}
