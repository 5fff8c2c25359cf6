/*
 * Builds named CompressionThread instances, with or without a Handler.Callback; the one-argument
 * form passes a null callback.
 */
package unnamed;

import android.os.Handler;

/** Creates the app's named worker threads. */
public final class HandlerThreads {

    private HandlerThreads() {
    }

    public static CompressionThread create(String name) {
        return new CompressionThread(name, null);
    }

    public static CompressionThread create(String name, Handler.Callback callback) {
        return new CompressionThread(name, callback);
    }
}
