package unnamed;

public final class DeadlineSource
        extends NamedTask {

    final SourceHandle source;
    final String       label;
    final boolean      enabled;

    
    /**
     * The label argument, together with msg, also goes to the superclass.
     */
    public DeadlineSource( SourceHandle src, String group, boolean signal, String label, boolean msg )
    {
        super( label, msg );

        this.source       = src;
        this.label        = label;
        this.enabled      = signal;

    } /* DeadlineSource () */

    
    /**
     * Every call cancels the source and returns -1.
     */
    public long getDelay()
    {
        this.source.cancel();

        return( -1L );

    } /* getDelay () */

} /* class DeadlineSource */
