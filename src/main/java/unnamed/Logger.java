/*
 * Every log call goes through log, which checks the category's level in the shared map before
 * writing to android.util.Log. The map is read and changed only in synchronized static methods.
 */
package unnamed;

import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app's log: a thin wrapper over {@link Log} with one tag per {@link LogCategory} and a level
 * filter per category (messages below the category's level are dropped).
 */
public final class Logger {

    public enum LogCategory {
        All, AnalyticsData, AppTransitions, AudioManagement, ConnLifecycle, Connection, ConnectionDetector,
        DynamicFrameSize, LauncherSDK, Maps, MySpinClientState, MySpinProtocol, MySpinProxy, MySpinService,
        PhoneCall, PushToTalk, ScreenCapturing, TouchInjection, UI, VehicleData, VirtualDisplay, VoiceControl;

        String tag() {
            return name();
        }
    }

    public enum LogLevel {
        DEBUG(Log.DEBUG), INFO(Log.INFO), WARNING(Log.WARN), ERROR(Log.ERROR);

        /**
         * The android.util.Log priority (DEBUG 3, INFO 4, WARN 5, ERROR 6), used both for
         * filtering and as the println priority.
         */
        final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }

    private static final LogLevel DEFAULT_LEVEL = LogLevel.INFO;
    /**
     * Only holds categories whose level was set; a missing entry means DEFAULT_LEVEL.
     */
    private static final Map<LogCategory, LogLevel> levels = new EnumMap<>(LogCategory.class);

    private Logger() {
    }

    /**
     * Sets the level of the given categories ({@link LogCategory#All} stands for every category).
     * With {@code resetOthers} the categories not given go back to the default level.
     */
    public static synchronized void setLogLevel(LogLevel level, boolean resetOthers, LogCategory... categories) {
        // Clearing first is what returns every category not named below to INFO.
        if (resetOthers) {
            levels.clear();
        }
        for (LogCategory category : categories) {
            // All expands to every value, including All itself.
            if (category == LogCategory.All) {
                for (LogCategory each : LogCategory.values()) {
                    levels.put(each, level);
                }
            } else {
                levels.put(category, level);
            }
        }
    }

    public static synchronized boolean isLoggable(LogCategory category, LogLevel level) {
        LogLevel current = levels.get(category);
        // For example, with no level set, DEBUG (3) < INFO (4), so logDebug is dropped while
        // logInfo is written.
        return level.priority >= (current != null ? current : DEFAULT_LEVEL).priority;
    }

    public static void logDebug(LogCategory category, String message) {
        log(category, LogLevel.DEBUG, message, null);
    }

    public static void logInfo(LogCategory category, String message) {
        log(category, LogLevel.INFO, message, null);
    }

    public static void logWarning(LogCategory category, String message) {
        log(category, LogLevel.WARNING, message, null);
    }

    public static void logWarning(LogCategory category, String message, Throwable cause) {
        log(category, LogLevel.WARNING, message, cause);
    }

    public static void logError(LogCategory category, String message) {
        log(category, LogLevel.ERROR, message, null);
    }

    public static void logError(LogCategory category, String message, Throwable cause) {
        log(category, LogLevel.ERROR, message, cause);
    }

    private static void log(LogCategory category, LogLevel level, String message, Throwable cause) {
        if (!isLoggable(category, level)) {
            return;
        }
        // The stack trace is built only after the level check, so dropped messages cost no
        // formatting; String.valueOf keeps a null text printable as "null".
        String text = cause == null ? message : message + '\n' + Log.getStackTraceString(cause);
        Log.println(level.priority, category.tag(), String.valueOf(text));
    }
}
