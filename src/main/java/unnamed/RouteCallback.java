package unnamed;

import java.util.List;

/**
 * Receives the routes the map asked for, on the main thread.
 */
public interface RouteCallback {

    void onSuccess(List<MapRoute> routes);

    void onError(String message);
}
