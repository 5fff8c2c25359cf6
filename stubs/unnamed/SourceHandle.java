package unnamed;

/**
 * Stand-in for what {@link DeadlineSource} cancels once its deadline passes.
 */
public interface SourceHandle {
    void cancel();
}
