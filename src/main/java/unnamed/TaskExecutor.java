package unnamed;

/**
 * Executes app logic tasks, possibly asynchronously to the originating thread.
 */
public interface TaskExecutor {

    /**
     * Shuts this executor down.
     */
    void shutdown();

    /**
     * Enqueue a task for execution.
     * 
     * @param task
     *            Task to be executed
     * @param priority
     *            Task's priority.
     */
    void execute(Runnable task, int priority);

}
