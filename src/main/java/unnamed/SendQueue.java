package unnamed;

/**
 * The one thread a stack's packets are written on, in the order they were queued.
 */
public class SendQueue extends CompressionThread {

    public SendQueue() {
        super("MySpinStack send queue", null);
        start();
    }

    public void enqueue(Runnable task) {
        post(task);
    }
}
