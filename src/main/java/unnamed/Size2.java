/*
 * Holds a width and a height, each wrapped in an immutable Dimension whose value() returns the int
 * given to the constructor unchanged.
 */
package unnamed;

/**
 * A width and a height.
 */
public class Size2 {

    /** One dimension. */
    public static final class Dimension {
        private final int value;

        public Dimension(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public final Dimension width;
    public final Dimension height;

    public Size2(int width, int height) {
        this.width = new Dimension(width);
        this.height = new Dimension(height);
    }
}
