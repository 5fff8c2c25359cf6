package unnamed;

import org.apache.thrift.*;
import org.apache.thrift.protocol.*;
import org.apache.thrift.transport.*;

import java.io.ByteArrayOutputStream;

/**
 * Serializes messages into byte arrays
 */
public class MessageEncoder {

    /**
     * Reused by every serialize call, so one encoder handles one message at a time.
     */
    private final ByteArrayOutputStream buffer;
    private final TIOStreamTransport    stream;
    private       TProtocol             writer;

    /**
     * Create new message encoder
     * @param factory Message factory to use
     */
    public MessageEncoder( TProtocolFactory factory )
    {
        this.buffer = new ByteArrayOutputStream();
        this.stream = new TIOStreamTransport( buffer );
        this.writer = factory.getProtocol( stream );

    } /* MessageEncoder () */


    /**
     * Serialize message
     * @param message Message to serialize
     * @return Binary representation of message
     * @throws TException if the message can't be written
     */
    public byte[] serialize( TBase message )
        throws TException
    {
        // Drops the previous message's bytes. toByteArray returns a copy, so earlier results stay
        // valid after this reset.
        buffer.reset();
        message.write( writer );
        return( buffer.toByteArray() );

    } /* serialize () */


    public String serializeToString( TBase message )
        throws TException
    {
        // Decodes with the platform default charset, so the result can differ between machines.
        return( new String( serialize( message )) );
    }

} /* class MessageEncoder */
