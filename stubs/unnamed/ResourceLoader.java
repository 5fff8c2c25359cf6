package unnamed;

import org.apache.thrift.TException;

import java.nio.ByteBuffer;

/**
 * Stand-in for the cloud SDK's resource download: sends the request through the request channel
 * of the cloud client ({@link HttpClient#getRequestChannel}) and waits for the resource.
 */
public final class ResourceLoader {

    private static volatile MediaChannel channel;

    private ResourceLoader() {
    }

    static void setChannel(MediaChannel requestChannel) {
        channel = requestChannel;
    }

    public static byte[] loadBytes(ResourceRequest request) throws TException {
        MediaChannel requestChannel = channel;
        if (requestChannel == null) {
            throw new TException("The cloud request channel is not started");
        }
        ByteBuffer answer;
        try {
            answer = requestChannel.receive(new ThriftPayload(ThriftSerializer.deserialize(request), "ResourceService"));
        } catch (AppException e) {
            throw new TException("Loading " + request.getUri() + " failed", e);
        }
        IconResponse response = new IconResponse();
        ThriftSerializer.serialize(answer.array(), response);
        if (response.getStatus().getCode() != 0) {
            throw new TException("Loading " + request.getUri() + " failed: " + response.getStatus().getMessage());
        }
        return response.getData();
    }
}
