package unnamed;

/**
 * Stack proxy is a singleton class which provides access to the current protocol stack.
 *
 */
public class StackProxy implements StackFactory.Builder {
    /** Unique StackProxy instance.*/
    private static StackProxy sInstance = null;
    /** Current stack which should be used.*/
    private ProtocolStack mCurrentStack;
    /** The shared StackData. */
    private final StackData mStackData;
    /** Log category used by this class. */
    private static final Logger.LogCategory LOG_CATEGORY = Logger.LogCategory.MySpinProtocol;
    /**
     * UnsupportedProtocolException should be thrown when a socket of unsupported version should 
     * be used. 
     */
    public class UnsupportedProtocolException extends RuntimeException {
        /**
         * Construct a new UnsupportedProtocolException with a given message 
         * @param message the described message
         */
        UnsupportedProtocolException(String message) {
            super(message);
        }
    };
    /**
     * StackHandler is notified when the stack is changed.
     *
     */
    public interface StackHandler {
        /**
         * Called on stack change.
         * @param newStack new used stack
         */
        void onStackChanged(ProtocolStack newStack);
    }

    /**
     * Private constructor a StackProxy instance.
     */
    private StackProxy() {
        // A single StackData is handed to every stack this proxy creates. Shared state therefore
        // survives version switches and resets.
        mStackData = new StackData();
        // Until a versioned socket arrives, the default stack is used.
        mCurrentStack = new DefaultStack(this, mStackData);
    }
    
    /**
     * @return unique StackProxy instance.
     */
    public static synchronized StackProxy getInstance() {
        // The synchronized method makes sure only one instance is ever created.
        if (null == sInstance) {
            sInstance = new StackProxy();
        }
        return sInstance;
    }

    /**
     * The current stack handler.
     */
    private StackHandler mStackListener;

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleNewProtocolVersion(BaseSource socket) {
        Logger.logInfo(LOG_CATEGORY, "MySpinStackProxy/handleNewProtocolVersion: " + socket);
        // A null socket falls back to the default stack instead of failing.
        if (null == socket) {
            mCurrentStack = new DefaultStack(this, mStackData);
        } else if (socket.getVersion() < 100) {
            throw new UnsupportedProtocolException("protocol : " 
                    + socket.getVersion() + " is not supported!");            
        } else if (socket.getVersion() <= 109) {
            mCurrentStack = new MySpinStack10x(this, socket, mStackData);
        } else if (socket.getVersion() <= 119) {
            mCurrentStack = new ProtocolStackV110(this, socket, mStackData);
        } else if (socket.getVersion() <= 129) {
            mCurrentStack = new MySpinStackV12x(this, socket, mStackData);
        } else if (socket.getVersion() <= 209) {
            mCurrentStack = new ProtocolStackV200(this, socket, mStackData);
        } else {
            throw new UnsupportedProtocolException("protocol version: " 
                    + socket.getVersion() +  " is unknown!");
        }
        notifyStackChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReset() {
        // A reset always replaces the current stack with a fresh default stack that shares the
        // same StackData.
        mCurrentStack = new DefaultStack(this, mStackData);
        notifyStackChanged();
    }

    private void notifyStackChanged() {
        // Nobody may have set a listener yet.
        if (mStackListener != null) {
            mStackListener.onStackChanged(mCurrentStack);
        }
    }

    /**
     * @return the state the stacks share: the session's transport and event receiver are set here
     * before the current stack is told it is connected.
     */
    @Override
    public StackData getStackData() {
        return mStackData;
    }

    /**
     * @return the current used stack
     */
    @Override
    public ProtocolStack getCurrentStack() {
        return mCurrentStack;
    }

    /**
     * Sets a new StackHandler.
     * @param newStackListener is the new StackHandler
     */
    public void setStackListener(StackHandler newStackListener) {
        // Null is rejected so that the notify calls only ever see a listener that was deliberately
        // set.
        if (null == newStackListener) {
            throw new IllegalArgumentException("NewStackHandler can't be null!");
        }
        mStackListener = newStackListener;
    }

}
