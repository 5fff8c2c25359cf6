package unnamed;

public class ThriftSerializer {
    /**
     * Fills eventDescription from data. Both methods use the same LI.a protocol factory.
     */
    public static void serialize(byte[] data, TBase<?, ?> eventDescription) throws TException {
        final TDeserializer decoder = new TDeserializer(new LI.a());
        decoder.deserialize(eventDescription, data);
    }

    public static byte[] deserialize(TBase<?, ?> eventDescription) throws TException {
        final TSerializer encoder = new TSerializer(new LI.a());
        return encoder.serialize(eventDescription);
    }
}
