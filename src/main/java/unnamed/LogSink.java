package unnamed;

import android.util.Log;

/**
 * Writes log records of other logging systems to the Android log, tagged with their logger's name.
 */
public enum LogSink {
    INSTANCE;

    public void log(String loggerName, Logger.LogLevel level, String message, Throwable thrown) {
        String text = thrown == null ? message : message + '\n' + Log.getStackTraceString(thrown);
        Log.println(level.priority, String.valueOf(loggerName), String.valueOf(text));
    }
}
