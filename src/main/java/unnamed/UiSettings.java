/*
 * Keeps the app's zoom-controls flag and passes each change of it to the map control.
 */
package unnamed;

/**
 * The map's own controls that the app switches.
 */
public final class UiSettings {

    private final MapControl engine;
    private boolean zoomControlsEnabled;

    public UiSettings(MapControl engine, boolean zoomControlsEnabled) {
        this.engine = engine;
        this.zoomControlsEnabled = zoomControlsEnabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        // Each change shows or hides the compass on the engine. The flag given to the constructor
        // is only stored and is not pushed to the engine.
        engine.setCompassVisible(enabled);
    }
}
