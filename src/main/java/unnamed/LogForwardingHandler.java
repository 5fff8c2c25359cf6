package unnamed;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * <p>Forwards java.util.logging records to {@link LogSink}, mapping their levels
 * through {@link LogLevelMapper}.</p>
 */
public final class LogForwardingHandler extends Handler {

    /** Singleton. */
    public static final LogForwardingHandler INSTANCE = new LogForwardingHandler();

    /**
     * Private: the class is used only through INSTANCE.
     */
    private LogForwardingHandler() { }

    @Override
    public void publish( LogRecord record )
    {
        // Every record is forwarded as is. getMessage() is the raw message, so parameters are not
        // substituted and no formatter is applied.
        LogSink.INSTANCE.log(
            record.getLoggerName(), 
            LogLevelMapper.levelOf( record ), 
            record.getMessage(), 
            record.getThrown() 
        );

    } /* publish() */

    /**
     * Nothing is buffered here, so flush and close have nothing to do.
     */
    @Override
    public void flush() { }

    @Override
    public void close() { }

} /* class LogForwardingHandler */
