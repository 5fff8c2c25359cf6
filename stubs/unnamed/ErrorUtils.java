package unnamed;

/**
 * Stand-in for RxJava's Exceptions.throwIfFatal, under the name that {@link CallableObservable}
 * calls: errors that no emitter may swallow are thrown on.
 */
public final class ErrorUtils {
    private ErrorUtils() {
    }

    public static void report(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        }
        if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }
}
