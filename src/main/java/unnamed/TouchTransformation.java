package unnamed;

/**
 * Maps a touch on the head unit's screen onto the app's window on the phone: scale, then move.
 */
public class TouchTransformation {

    private final float scale;
    private final float offsetX;
    private final float offsetY;

    public TouchTransformation(float scale, float offsetX, float offsetY) {
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public float transformX(float x) {
        return x * scale + offsetX;
    }

    public float transformY(float y) {
        return y * scale + offsetY;
    }

    public float getScale() {
        return scale;
    }
}
