/*
 * Creates threads named prefix-N, where N comes from one static counter shared by all factories:
 * prefix a, then prefix b, yields a-1 and b-2.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class NamedThreadFactory implements ThreadFactory {

    private static AtomicLong COUNTER = new AtomicLong(0);

    private String namePrefix;

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, namePrefix + "-" + COUNTER.incrementAndGet());
    }
}
