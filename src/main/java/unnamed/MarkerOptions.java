package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Where a marker goes and its icon (null for osmdroid's default marker).
 */
public final class MarkerOptions {

    private GeoPoint2 position;
    private Drawable icon;

    public MarkerOptions position(GeoPoint2 position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public GeoPoint2 getPosition() {
        return position;
    }

    public Drawable getIcon() {
        return icon;
    }
}
