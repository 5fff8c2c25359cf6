package unnamed;

/**
 * Where a dispatch goes.
 */
public interface DispatchTarget {
    int getValue();
}
