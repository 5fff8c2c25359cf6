package unnamed;

import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Maps the levels of java.util.logging to the app's log levels.
 */
public final class LogLevelMapper {

    private LogLevelMapper() {
    }

    public static Logger.LogLevel levelOf(LogRecord record) {
        // Thresholds follow java.util.logging's values (SEVERE 1000, WARNING 900, INFO 800). For
        // example, a custom level of 950 maps to WARNING, and CONFIG, FINE and below map to DEBUG.
        int level = record.getLevel().intValue();
        if (level >= Level.SEVERE.intValue()) {
            return Logger.LogLevel.ERROR;
        }
        if (level >= Level.WARNING.intValue()) {
            return Logger.LogLevel.WARNING;
        }
        if (level >= Level.INFO.intValue()) {
            return Logger.LogLevel.INFO;
        }
        return Logger.LogLevel.DEBUG;
    }
}
