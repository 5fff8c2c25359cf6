package unnamed;

import okhttp3.internal.concurrent.Task;

/**
 * The name under which {@link DeadlineSource} extends OkHttp's task: a TaskQueue runs it through
 * {@link #runOnce()}, which takes the delay to the next run (-1 for none) from {@link #getDelay()}.
 */
public abstract class NamedTask extends Task {
    public NamedTask(String name, boolean cancelable) {
        super(name, cancelable);
    }

    public abstract long getDelay();

    @Override
    public long runOnce() {
        return getDelay();
    }
}
