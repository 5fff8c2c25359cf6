package unnamed;

import java.util.List;

/**
 * A calculated route as the map draws it: the request it answers and its points.
 */
public final class MapRoute {

    private final MapRouteRequest request;
    private final List<GeoPoint2> points;

    public MapRoute(MapRouteRequest request, List<GeoPoint2> points) {
        this.request = request;
        this.points = points;
    }

    public MapRouteRequest getRequest() {
        return request;
    }

    public List<GeoPoint2> getPoints() {
        return points;
    }
}
