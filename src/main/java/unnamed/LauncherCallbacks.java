package unnamed;

/**
 * Told when the launcher's binding to the projection service's init interface comes and goes.
 */
public interface LauncherCallbacks {

    void onServiceBound(IMySpinInitInterface service);

    /**
     * @param error whether the binding ended by an error rather than by the launcher
     */
    void onServiceUnbound(boolean error);
}
