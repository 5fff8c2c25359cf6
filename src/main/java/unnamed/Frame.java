package unnamed;

/**
 * A screen of the head unit: its id and size, and two further values: the size of the display
 * the frame is shown on for frame 0 (ClientData), scaled with the frame for the others
 * (FrameSource.addScaledFrame). The physical size is those two values.
 */
public class Frame {

    private final int id;
    private final int width;
    private final int height;
    private final int x;
    private final int y;

    public Frame(int id, int width, int height, int x, int y) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    public int getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getPhysicalWidth() {
        return x;
    }

    public int getPhysicalHeight() {
        return y;
    }

    @Override
    public String toString() {
        return "Frame{" + id + ": " + width + "x" + height + ", " + x + "," + y + "}";
    }
}
