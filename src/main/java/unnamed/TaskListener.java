/*
 * A callback that receives each sync status event.
 */
package unnamed;

@FunctionalInterface
public interface TaskListener {
    void onEvent(SyncStatus status);
}
