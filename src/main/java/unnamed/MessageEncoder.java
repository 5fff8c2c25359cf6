package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Serializes messages into byte arrays
 */
public class MessageEncoder {

    /**
     * Reused by every serialize call, so one encoder handles one message at a time.
     */
    private final ByteArrayOutputStream buffer;
    private final StreamWrapper         stream;
    private       RI                    writer;

    /**
     * Create new message encoder
     * @param factory Message factory to use
     */
    public MessageEncoder( MessageFactory factory )
    {
        this.buffer = new ByteArrayOutputStream();
        this.stream = new StreamWrapper( buffer );
        this.writer = factory.createProtocol( stream );

    } /* MessageEncoder () */


    /**
     * Serialize message
     * @param message Message to serialize
     * @return Binary representation of message
     * @throws BI if the message can't be written
     */
    public byte[] serialize( yI message )
        throws BI
    {
        // Drops the previous message's bytes. toByteArray returns a copy, so earlier results stay
        // valid after this reset.
        buffer.reset();
        message.b( writer );
        return( buffer.toByteArray() );

    } /* serialize () */


    public String serializeToString( yI message )
        throws BI
    {
        // Decodes with the platform default charset, so the result can differ between machines.
        return( new String( serialize( message )) );
    }

} /* class MessageEncoder */
