package unnamed;

/**
 * Stand-in for RxJava's CompositeException, under the name that {@link CallableObservable}
 * throws: the first error is the cause, the others are suppressed.
 */
@SuppressWarnings("serial")
public final class CompoundError extends RuntimeException {
    public CompoundError(Throwable... errors) {
        super(errors.length + " exceptions occurred", errors.length > 0 ? errors[0] : null);
        for (int i = 1; i < errors.length; i++) {
            addSuppressed(errors[i]);
        }
    }
}
