package unnamed;

/**
 * Events of the launcher library's components.
 */
public interface ComponentEvents {

    /** Hears that the components read their cloud configuration anew. */
    interface Listener {
        void onComponentsChanged();
    }
}
