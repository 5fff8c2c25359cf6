package unnamed;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Utility class for reading in frames from wire
 */
public class FrameDecoder
{

   private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger("FrameDecoder");

   /**
    * Read in bytes from the buffer and bootstrap a message frame.
    *
    * @param buf the buffer to decode from
    * @return a message frame
    * @throws FrameDecodeException when the frame cannot be decoded or is unrecognizable.
    */
   public static MessageFrame decode(ByteBuffer buf)
      throws FrameDecodeException
   {
      // Read order: version int and status short, then type short, header size int, body size int,
      // protocol short and request id int. That is 22 bytes before the header bytes.
      try
      {
         MessageFrame message = new MessageFrame();

         message.setVersion(buf.getInt());

         message.setStatusCode(StatusCode.fromCode(buf.getShort()));

         // An unknown status code is rejected before the version check.
         if (StatusCode.UNKNOWN == message.getStatusCode() ) {
            throw new FrameDecodeException("Unknown code", message.getMajorVersion(), message.getStatusCode());
         }

         // Returns after only 6 bytes, leaving the buffer positioned there.
         if (!isSupportedVersion(message)) {
            /*
             * In case of an unsupported version the response is returned as it is,
             * without reading the rest of the frame.
             */
            return message;
         }

         message.setMessageType(MessageType.fromCode(buf.getShort()));

         int frameSize = buf.getInt();
         int bodySize = buf.getInt();
         message.setProtocol(ThriftProtocol.fromCode(buf.getShort()));
         message.setRequestId(buf.getInt());

         // The sizes are signed ints, so negative values are rejected before any array is
         // allocated.
         if (frameSize < 0 || bodySize < 0)
         {
            throw new FrameDecodeException("Invalid header or body size in frame");
         }
         // Adds as long to avoid int overflow: 2000000000 + 2000000000 wraps negative as int but
         // stays 4000000000 as long.
         if ((long) frameSize + (long) bodySize > buf.remaining())
         {
            throw new FrameDecodeException("Not enough bytes remaining in buffer to decode full frame");
         }

         message.setHeader(new byte[frameSize]);
         message.setBody(new byte[bodySize]);

         buf.get(message.getHeader());
         buf.get(message.getBody());

         return message;
      }
      catch (BufferUnderflowException e)
      {
         // A short read of any fixed field ends up here with the same message as the size check.
         throw new FrameDecodeException("Not enough bytes remaining in buffer to decode full frame");
      }
   }

   private static boolean isSupportedVersion(MessageFrame message)
   {
      // Version 3 alone is not enough; a status reporting an unsupported or unknown version also
      // fails.
      boolean isVersionSupported = isProtocolVersion3(message.getVersion())
            && message.getStatusCode() != StatusCode.UNSUPPORTED_VERSION
            && message.getStatusCode() != StatusCode.UNKNOWN_VERSION;
      if (!isVersionSupported)
      {
         logger.warn("Major version ({}) of the received frame is unsupported "
                  + "(server response code: {})!", message.getMajorVersion(), message.getStatusCode().toString());
      }
      return isVersionSupported;
   }

   /**
    * Checks whether the given version belongs to major protocol version 3.
    *
    * @param version the version to check
    * @return true if given version is of protocol version 3.
    */
   private static boolean isProtocolVersion3(int version)
   {
      // Integer division makes 3000 through 3999 count as version 3, e.g. 3012 / 1000 = 3.
      return version/1000 == 3;
   }

}
