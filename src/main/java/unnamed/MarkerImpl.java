/*
 * Turns MarkerOptions into an osmdroid Marker overlay on the given MapView. It fails with an
 * IOException when no position is set, and applies the icon only when one is given.
 */
package unnamed;

import java.io.IOException;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * A marker as an osmdroid overlay.
 */
public final class MarkerImpl implements MarkerHandle {

    public final Marker overlay;

    public MarkerImpl(MapView mapView, MarkerOptions options) throws IOException {
        if (options.getPosition() == null) {
            throw new IOException("Marker without position");
        }
        overlay = new Marker(mapView);
        overlay.setPosition(new GeoPoint(options.getPosition().getLatitude(), options.getPosition().getLongitude()));
        // The icon's bottom-centre point sits on the position, so a pin-shaped icon points at it.
        overlay.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        if (options.getIcon() != null) {
            overlay.setIcon(options.getIcon());
        }
    }
}
