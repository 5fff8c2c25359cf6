package unnamed;

/**
 * Told when a call that was asked for has been started.
 */
public interface CallResultListener {
    void onCallStarted();
}
