package unnamed;

/**
 * Remembers whether the connected head unit is of the NLI type, which changes how app
 * transitions are shown. Set from the head unit's data when a session starts.
 */
public final class NliDetector {

    private static final NliDetector INSTANCE = new NliDetector();

    private volatile boolean nli;

    private NliDetector() {
    }

    public static NliDetector getInstance() {
        return INSTANCE;
    }

    public boolean isNli() {
        return nli;
    }

    public void setNli(boolean nli) {
        this.nli = nli;
    }
}
