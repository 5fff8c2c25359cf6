/*
 * A process-wide set of sinks without duplicates (by equals), kept in a copy-on-write list so
 * readers can iterate while sinks are added.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered receivers of the SDK's log events.
 */
public final class LogEventSinks {

    private static final List<LogEventSink> sinks = new CopyOnWriteArrayList<>();

    private LogEventSinks() {
    }

    public static void register(LogEventSink sink) {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }
}
