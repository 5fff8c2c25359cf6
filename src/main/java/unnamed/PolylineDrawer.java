/*
 * Draws the line segments buffered by osmdroid's LineBuilder onto a canvas when flush runs,
 * skipping zero-length segments. If the paint style yields a default paint, all segments are drawn
 * in one drawLines call; otherwise each segment gets its own paint from the style, picked with a
 * value looked up from the projector. Every flush ends by flushing the projector. The canvas and
 * paint style are dereferenced whenever segments are present, so they need to be set first.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.osmdroid.util.IntegerAccepter;
import org.osmdroid.util.LineBuilder;

public class PolylineDrawer extends LineBuilder {

    private Canvas canvas;
    private IntegerAccepter projector;
    private PaintFactory paintStyle;

    public PolylineDrawer(int maxSize) {
        super(maxSize);
    }

    private void endBatch() {
        if (projector != null) {
            projector.flush();
        }
    }

    // Moves non-degenerate segments to the front; returns the number of floats kept.
    private static int compactSegments(float[] coords, int count) {
        int write = 0;
        for (int read = 0; read < count; read += 4) {
            float x1 = coords[read];
            float y1 = coords[read + 1];
            float x2 = coords[read + 2];
            float y2 = coords[read + 3];
            // For example, coords 0,0,5,5, 3,3,3,3, 1,2,4,6 with count 12 drops the middle
            // segment, copies the last one to offset 4 and returns 8.
            if (x1 == x2 && y1 == y2) continue;
            if (read != write) {
                System.arraycopy(coords, read, coords, write, 4);
            }
            write += 4;
        }
        return write;
    }

    @Override
    public void flush() {
        // getSize counts floats, and each segment takes four of them: x1, y1, x2, y2.
        int segmentCount = getSize() / 4;
        if (segmentCount == 0) {
            endBatch();
            return;
        }
        float[] coords = getLines();
        Paint simplePaint = paintStyle.createDefaultPaint();
        if (simplePaint != null) {
            int lastIdx = compactSegments(coords, segmentCount * 4);
            if (lastIdx > 0) {
                canvas.drawLines(coords, 0, lastIdx, simplePaint);
            }
            endBatch();
            return;
        }
        for (int i = 0; i < segmentCount * 4; i += 4) {
            float startX = coords[i];
            float startY = coords[i + 1];
            float endX = coords[i + 2];
            float endY = coords[i + 3];
            if (startX == endX && startY == endY) continue;
            // Converts the float offset to a point index at two floats per point, so the segment
            // starting at float 8 begins at point 4.
            int pairIdx = i / 2;
            int idx = projector.getValue(pairIdx);
            Paint paint = paintStyle.createPaint(idx, startX, startY, endX, endY);
            canvas.drawLine(startX, startY, endX, endY, paint);
        }
        endBatch();
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public void setProjector(IntegerAccepter projector) {
        this.projector = projector;
    }

    public void setPaint(Paint paint) {
        setPaintStyle(new SimplePaintStyle(paint));
    }

    public void setPaintStyle(PaintFactory paintStyle) {
        this.paintStyle = paintStyle;
    }

}
