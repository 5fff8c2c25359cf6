package unnamed;

import java.util.List;

/**
 * A route the map asks for: from origin over the stopovers to the destination.
 */
public final class MapRouteRequest {

    private final GeoPoint2 origin;
    private final GeoPoint2 destination;
    private final List<GeoPoint2> stopovers;

    public MapRouteRequest(GeoPoint2 origin, GeoPoint2 destination, List<GeoPoint2> stopovers) {
        this.origin = origin;
        this.destination = destination;
        this.stopovers = stopovers;
    }

    public GeoPoint2 getOrigin() {
        return origin;
    }

    public GeoPoint2 getDestination() {
        return destination;
    }

    public List<GeoPoint2> getStopovers() {
        return stopovers;
    }
}
