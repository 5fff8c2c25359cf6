package unnamed;

/**
 * Marks a receiver of the SDK's log events.
 */
public interface LogEventSink {
}
