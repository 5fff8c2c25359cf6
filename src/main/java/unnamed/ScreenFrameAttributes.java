/*
 * Holds one unchangeable set of frame attributes, built through the nested Builder. Equality and
 * the hash cover every field, so two sets built from the same values compare equal and a changed
 * setup can be detected by comparison.
 */
package unnamed;

import android.util.Size;

import com.bosch.myspin.serversdk.Marker;

import java.util.Objects;

/**
 * The attributes of a head unit screen that frames are captured for.
 */
public final class ScreenFrameAttributes implements Marker {

    private final int screenId;
    private final Size frameSize;
    private final int x;
    private final int y;
    private final int pixelEndianness;
    private final int pixelFormat;
    private final int snapshotMode;
    private final int compressionType;
    private final float scale;
    private final Size physicalSize;

    private ScreenFrameAttributes(Builder b) {
        screenId = b.screenId;
        // Width and height are joined into one Size here, which both size getters return.
        frameSize = new Size(b.width, b.height);
        x = b.x;
        y = b.y;
        pixelEndianness = b.pixelEndianness;
        pixelFormat = b.pixelFormat;
        snapshotMode = b.snapshotMode;
        compressionType = b.compressionType;
        scale = b.scale;
        physicalSize = b.physicalSize;
    }

    public int getScreenId() {
        return screenId;
    }

    public Size getFrameSize() {
        return frameSize;
    }

    /**
     * Gives the same object as getFrameSize; no scale is applied to it.
     */
    public Size getPixelSize() {
        return frameSize;
    }

    /** The screen's size in millimetres, null when the head unit gave none. */
    public Size getPhysicalSize() {
        return physicalSize;
    }

    public float getScale() {
        return scale;
    }

    public int getPixelFormat() {
        return pixelFormat;
    }

    /** Bytes a row: 2 a pixel for format 2 (RGB 565), else 4. */
    public int getPitch() {
        // For a width of 800 this gives 1600 bytes for format 2 and 3200 for any other format.
        return frameSize.getWidth() * (pixelFormat == 2 ? 2 : 4);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ScreenFrameAttributes)) {
            return false;
        }
        ScreenFrameAttributes a = (ScreenFrameAttributes) o;
        // Float.compare treats two NaN scales as equal and 0.0 and -0.0 as different, unlike ==;
        // the physical size may be null, hence Objects.equals.
        return screenId == a.screenId && frameSize.equals(a.frameSize) && x == a.x && y == a.y
                && pixelEndianness == a.pixelEndianness && pixelFormat == a.pixelFormat
                && snapshotMode == a.snapshotMode && compressionType == a.compressionType
                && Float.compare(scale, a.scale) == 0 && Objects.equals(physicalSize, a.physicalSize);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(screenId, frameSize, x, y, pixelEndianness, pixelFormat, snapshotMode,
                compressionType, scale, physicalSize);
    }

    @Override
    public String toString() {
        return "ScreenFrameAttributes{screenId=" + screenId + ", size=" + frameSize + ", x=" + x + ", y=" + y
                + ", endianness=" + pixelEndianness + ", format=" + pixelFormat + ", snapshotMode=" + snapshotMode
                + ", compression=" + compressionType + ", scale=" + scale + ", physicalSize=" + physicalSize + "}";
    }

    public static final class Builder {
        private int screenId;
        private int width;
        private int height;
        private int x;
        private int y;
        private int pixelEndianness;
        private int pixelFormat;
        private int snapshotMode;
        private int compressionType;
        /**
         * Scale is 1 when setScale is never called; the other numbers start at 0 and the physical
         * size at null.
         */
        private float scale = 1f;
        private Size physicalSize;

        public Builder setScreenId(int screenId) {
            this.screenId = screenId;
            return this;
        }

        /**
         * Takes height before width, so setDimensions(480, 800) gives an 800x480 frame.
         */
        public Builder setDimensions(int height, int width) {
            this.height = height;
            this.width = width;
            return this;
        }

        /**
         * Takes y before x, in the same order as setDimensions.
         */
        public Builder setPosition(int y, int x) {
            this.y = y;
            this.x = x;
            return this;
        }

        public Builder setPixelEndianness(int pixelEndianness) {
            this.pixelEndianness = pixelEndianness;
            return this;
        }

        public Builder setPixelFormat(int pixelFormat) {
            this.pixelFormat = pixelFormat;
            return this;
        }

        public Builder setSnapshotMode(int snapshotMode) {
            this.snapshotMode = snapshotMode;
            return this;
        }

        public Builder setCompressionType(int compressionType) {
            this.compressionType = compressionType;
            return this;
        }

        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder setPhysicalSize(Size physicalSize) {
            this.physicalSize = physicalSize;
            return this;
        }

        /**
         * Each build reads the builder's current values into a new object, so the builder can be
         * changed and built again.
         */
        public ScreenFrameAttributes build() {
            return new ScreenFrameAttributes(this);
        }
    }
}
