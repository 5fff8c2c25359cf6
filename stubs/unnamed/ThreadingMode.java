package unnamed;

/**
 * Stand-in for the threading mode that {@link ThreadingPolicy} reports.
 */
public enum ThreadingMode {
    NON_BLOCKING
}
