/*
 * Collects the settings a map starts with through chained setters, each returning this. Defaults:
 * the normal map type, zoom controls shown and no zoom limits of its own.
 */
package unnamed;

/**
 * The options a map starts with. A zoom limit of -1 leaves the tile source's limit.
 */
public final class MapOptions {

    private int mapType = MapController2.MAP_TYPE_NORMAL;
    private boolean zoomControlsEnabled = true;
    /**
     * The limits are stored unchecked; a min above the max is kept as given.
     */
    private int minZoom = -1;
    private int maxZoom = -1;

    /**
     * For example, new MapOptions().maxZoom(18) keeps the normal type and leaves minZoom at -1.
     */
    public MapOptions mapType(int mapType) {
        this.mapType = mapType;
        return this;
    }

    public MapOptions zoomControlsEnabled(boolean zoomControlsEnabled) {
        this.zoomControlsEnabled = zoomControlsEnabled;
        return this;
    }

    public MapOptions minZoom(int minZoom) {
        this.minZoom = minZoom;
        return this;
    }

    public MapOptions maxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
        return this;
    }

    public int getMapType() {
        return mapType;
    }

    public boolean getZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public int getMinZoom() {
        return minZoom;
    }

    public int getMaxZoom() {
        return maxZoom;
    }
}
