package unnamed;

/**
 * Writes debug messages of one category, each behind the same prefix.
 */
public class TaggedLogger {

    private final Logger.LogCategory category;
    private final String prefix;

    public TaggedLogger(Logger.LogCategory category, String prefix) {
        this.category = category;
        this.prefix = prefix;
    }

    public void log(String message) {
        Logger.logDebug(category, prefix + message);
    }
}
