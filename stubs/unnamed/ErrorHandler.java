package unnamed;

/**
 * Stand-in for RxJava's RxJavaPlugins.onError, under the name that {@link CallableObservable}
 * calls: an error that can no longer be delivered goes to the thread's uncaught-exception handler.
 */
public final class ErrorHandler {
    private ErrorHandler() {
    }

    public static void handle(Throwable error) {
        Thread current = Thread.currentThread();
        current.getUncaughtExceptionHandler().uncaughtException(current, error);
    }
}
