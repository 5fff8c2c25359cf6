package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the cloud micro-services client's schedulers: where a request runs.
 */
public final class Scheduler {

    private static final Scheduler IO = new Scheduler(Executors.newCachedThreadPool(new NamedThreadFactory("MicroServiceIO")));

    private final ExecutorService executor;

    private Scheduler(ExecutorService executor) {
        this.executor = executor;
    }

    /** Runs requests on threads for blocking input and output. */
    public static Scheduler io() {
        return IO;
    }

    Executor executor() {
        return executor;
    }
}
