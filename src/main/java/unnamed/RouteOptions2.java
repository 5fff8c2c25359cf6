package unnamed;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * How the map draws a route: the stopovers to pass and the marker icon (null for the default).
 */
public final class RouteOptions2 {

    private List<GeoPoint2> stopovers;
    private Drawable icon;

    public List<GeoPoint2> getStopovers() {
        return stopovers;
    }

    public RouteOptions2 setStopovers(List<GeoPoint2> stopovers) {
        this.stopovers = stopovers;
        return this;
    }

    public Drawable getIcon() {
        return icon;
    }

    public RouteOptions2 setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }
}
