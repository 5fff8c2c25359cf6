package unnamed;

import android.graphics.Rect;

/**
 * Callback interface for requesting and releasing rectangles.
 */
public interface RectCallback {
  /**
   * Requests a rectangle.
   * @param regionType
   * The type of this region
   * @param rect
   * The rectangle to be filled
   * @param finished
   * The region the request belongs to
   */
  void requestRect(int regionType, Rect rect, RectRegion finished);

  /**
   * Releases the rectangle of the given region.
   */
  void releaseRect(RectRegion finished);
}
