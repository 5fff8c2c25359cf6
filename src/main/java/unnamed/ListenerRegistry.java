package unnamed;

/**
 * Holds listeners that hear when the launcher's region changes.
 */
public interface ListenerRegistry {

    interface Listener {
        void onRegionChanged();
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);
}
