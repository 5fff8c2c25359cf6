/*
 * Converts between Thrift structs and the binary protocol: serialize reads bytes into the given
 * struct and deserialize returns a struct's bytes.
 */
package unnamed;

import org.apache.thrift.*;
import org.apache.thrift.protocol.*;

public class ThriftSerializer {
    /**
     * Fills eventDescription from data. Both methods use the same binary protocol factory.
     */
    public static void serialize(byte[] data, TBase<?, ?> eventDescription) throws TException {
        final TDeserializer decoder = new TDeserializer(new TBinaryProtocol.Factory());
        decoder.deserialize(eventDescription, data);
    }

    public static byte[] deserialize(TBase<?, ?> eventDescription) throws TException {
        // A new encoder is built per call, so calls share no state.
        final TSerializer encoder = new TSerializer(new TBinaryProtocol.Factory());
        return encoder.serialize(eventDescription);
    }
}
