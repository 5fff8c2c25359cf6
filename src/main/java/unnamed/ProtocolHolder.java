package unnamed;

/**
 * This class provides access to the protocol factory.
 *
 */
public class ProtocolHolder {
    /** 
     * Unique instance of the protocol factory.
     */
    private static ProtocolFactory sInstance = null;

    /**
     * @return unique instance of the protocol factory, created on first use
     */
    public static ProtocolFactory getInstance() {
        // The factory is made on the first call and then kept. Nothing in this class ever clears
        // it.
        if (null == sInstance) {
            sInstance = new DefaultProtocolFactory();
        }
        return sInstance;
    }

}
