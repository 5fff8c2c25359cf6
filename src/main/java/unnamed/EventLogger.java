package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Implementation of {@link LogEventSink} interface
 */
public class EventLogger implements LogEventSink {

    /**
     * Eager singleton; the private constructor keeps this the only instance.
     */
    private static final EventLogger instance = new EventLogger();
    private static final Intent logEventIntent = new Intent("com.bosch.softtec.ACTION_LOG_EVENT_SDK");

    private Context context;

    private EventLogger() {
    }

    public static EventLogger getInstance() {
        return instance;
    }

    /**
     * Stores the context and registers this {@link EventLogger}
     *
     * @param applicationContext The context for this app initialized by the library
     */
    public void init(Context applicationContext) {
        // Holds the application context, since this process-wide singleton outlives any single
        // activity.
        context = applicationContext;
        LogEventSinks.register(this);
    }
}
