package unnamed;

import android.graphics.Point;
import android.util.SparseArray;

/**
 * A {@link BaseSource} of a list of {@link Frame frames}.
 */
public abstract class FrameSource extends BaseSource {

    /**
     * The frame with id 0 is the reference that addScaledFrame scales from.
     */
    protected final SparseArray<Frame> frames = new SparseArray<Frame>();

    protected int height, width;
    protected int columnCount, rowCount;
    protected int baseHeight;

    protected String name;

    private final LookupTable lookup = new LookupTable();

    protected FrameSource(int major, int minor, int patch) {
        super(major, minor, patch);
    }

    /**
     * Adds a frame for a given id, scaled from the frame with id {@code 0}. The frame is only
     * added when the id is not {@code 0}
     * @param id the id of the frame.
     * @param size the size of the frame.
     */
    public void addScaledFrame(int id, Size2 size) {

        // Id 0 is skipped so the reference frame is never overwritten.
        if (id == 0)
            return;

        // Frame 0 must already exist, and size values must be non-zero. For example, a 200x100
        // source at (40,20) scaled to 100x50 gives scale 2 and position (20,10).
        Frame src = frames.get(0);

        float scaleX = (float) src.getWidth() / size.width.value();
        float scaleY = (float) src.getHeight() / size.height.value();
        int x = (int) (src.getX() / scaleX);
        int y = (int) (src.getY() / scaleY);

        Frame f = new Frame(id, size.width.value(), size.height.value(), x, y);
        // An existing frame with the same id is replaced.
        frames.put(id, f);
    }

    /**
     * Returns the frame for a given id.
     * @param id The id of the frame.
     * @return the frame or {@code null} if the {@code id} is invalid.
     */
    public Frame getFrame(int id) {
        return frames.get(id);
    }

    /**
     * @return the width and height.
     */
    public Point getSize() {
        return new Point(width, height);
    }

    /**
     * @return the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @return the number of rows.
     */
    public int getRowCount() {
        return rowCount;
    }

    /**
     * @return the number of columns.
     */
    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Find the value to a frame.
     * @param id The id of the frame.
     * @return the value looked up for the frame's y position.
     */
    public int lookupFrameValue(int id) {
        // The id must exist. An unknown id gives a null frame and a NullPointerException.
        Frame f = frames.get(id);
        return lookup.get(f.getY());
    }
}
