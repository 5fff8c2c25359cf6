/*
 * Declares a channel that sends requests asynchronously or blocks to receive a reply, plus
 * lifecycle operations.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface MediaChannel {

    void send(ByteProvider request, ResponseCallback<ByteBuffer> callback);

    ByteBuffer receive(ByteProvider request) throws AppException;

    String getAccountName();

    void shutdown();

    void close();

    void reset();

    void flush();
}
