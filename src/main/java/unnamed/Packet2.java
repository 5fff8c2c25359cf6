/*
 * Decodes length-framed packets from a byte array and encodes packets back into bytes, reusing its
 * working objects per thread. decode reads a header to learn the packet type and the body length,
 * rewinds, and then lets the packet object for that type read the whole frame, header included.
 * encode sets the header's length field from the packet's size and has the packet write itself
 * into a per-thread buffer. Each thread keeps one instance per supported type, so the next decode
 * of the same type on that thread overwrites a returned packet. In the same way, the array
 * returned by encode is overwritten by that thread's next encode.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Subclasses must read and write their header inside readFrom and writeTo, and getSize must count
 * the header. decode rewinds to the header before it calls readFrom, and encode subtracts the
 * header size from getSize.
 */
public abstract class Packet2 {
   // Per-thread caches: the output buffer, the header used to peek at incoming data,
   // and one reusable instance per packet type.
   private static ThreadLocal<BufferStream> sBufferCache = new ThreadLocal<BufferStream>();
   /**
    * Used only to peek at each incoming frame's type and length; each decode on the thread
    * replaces its contents.
    */
   private static ThreadLocal<TouchHeader> sHeaderCache = new ThreadLocal<TouchHeader>();
   /**
    * Each supported type has a fixed slot, from slot 0 for type 1 to slot 37 for type 129. The 38
    * slots match the 38 switch arms that build a packet.
    */
   private static ThreadLocal<Packet2[]> sPacketCache = new ThreadLocal<Packet2[]>();

   /**
    * Exposes the backing array so encode can hand it out without the copy that toByteArray makes.
    */
   public static class BufferStream extends ByteArrayOutputStream {
      // Returns the internal buffer without copying; it may be longer than the written data.
      public synchronized byte[] getBytes() {
         return super.buf;
      }
   }

   /**
    * offset marks the frame's start in data and length is the number of bytes counted as received.
    * It returns null when those bytes are too few for a header or for the whole frame, or when a
    * read fails with IOException. It throws when the array beyond offset cannot hold the frame, or
    * when the type has no arm.
    */
   public static Packet2 decode(byte[] data, int offset, int length) throws Exception {
      // Rejects a window that runs past the end of the array before any stream or cache is
      // touched.
      if(offset + length > data.length) {
         return null;
      } else {
         // Created lazily on a thread's first call. No locking is needed, because each thread sees
         // only its own array and header.
         Packet2[] cache = sPacketCache.get();
         if(cache == null) {
            cache = new Packet2[38];
            sPacketCache.set(cache);
         }

         TouchHeader header = sHeaderCache.get();
         if(header == null) {
            header = new TouchHeader();
            sHeaderCache.set(header);
         }

         // The header size is taken before anything is read, so it cannot depend on the incoming
         // bytes.
         int headerSize = header.getSize();
         // Fewer bytes than a header cannot even give a type and length, so this is treated as
         // incomplete input, not an error.
         if(length < headerSize) {
            return null;
         } else {
            // The stream covers only offset to offset + length, so no reader can consume bytes
            // after the window.
            ByteArrayInputStream input = new ByteArrayInputStream(data, offset, length);
            InputStreamReader2 reader = new InputStreamReader2(input);
            // Records the frame start so that reset can return to it after the header has been
            // consumed.
            input.mark(0);

            try {
               // A failed header read is printed and gives null, like a failed packet read below.
               header.readFrom(reader);
            } catch (IOException e) {
               e.printStackTrace();
               return null;
            }

            // The header's length field counts only the bytes after the header, so the frame size
            // adds the header size.
            int expectedSize = headerSize + header.length.getUnsignedValue();
            int available = data.length - offset;
            // Hypothetical example: a getSize() of 6 and a length field of 10 give an expectedSize
            // of 16. With data.length 40 and offset 30, available is 10 and this throws. With
            // offset 20, available is 20, so a length argument of 12 returns null while 16 or more
            // decodes.
            if(available < expectedSize) {
               throw new Exception("The available bytes (" + available + ") are less than the expected Packet size (" + expectedSize + ")");
            } else if(length < expectedSize) {
               return null;
            } else {
               // Rewinds to the frame start, so each packet's readFrom parses the header again
               // together with its body.
               input.reset();
               // On a read error the stack trace is printed and null is returned.
               Packet2 failed;
               IOException error;
               // Every arm returns the filled packet, throws, or records the IOException and
               // breaks to the shared failure path after the switch.
               switch(header.type) {
               case 1:
                  // Slot 0 is only ever filled by this arm, so the cast always matches. The
                  // instance is created once per thread and refilled on every later decode of type
                  // 1.
                  PacketClientProtocolVersion2 type1Packet = (PacketClientProtocolVersion2)cache[0];
                  if(type1Packet == null) {
                     type1Packet = new PacketClientProtocolVersion2();
                     cache[0] = type1Packet;
                  }

                  try {
                     type1Packet.readFrom(reader);
                     return type1Packet;
                  } catch (IOException e) {
                     failed = type1Packet;
                     error = e;
                  }
                  break;
               case 2:
                  // Same pattern as type 1, using slot 1; each following arm takes the next slot
                  // in turn.
                  Type2Packet type2Packet = (Type2Packet)cache[1];
                  if(type2Packet == null) {
                     type2Packet = new Type2Packet();
                     cache[1] = type2Packet;
                  }

                  try {
                     type2Packet.readFrom(reader);
                     return type2Packet;
                  } catch (IOException e) {
                     failed = type2Packet;
                     error = e;
                  }
                  break;
               case 3:
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
               case 9:
               case 10:
               case 13:
               case 15:
               case 16:
               case 17:
               case 18:
               case 19:
               case 20:
               case 29:
               case 30:
               case 32:
               case 34:
               case 38:
               case 41:
               case 43:
               case 44:
               case 45:
               case 46:
               case 47:
               case 48:
               case 49:
               case 53:
               case 57:
               case 60:
               case 66:
               // These listed types share the default arm with every unlisted value, so all of
               // them end in an Exception naming the type.
               default:
                  throw new Exception("Found unknown packet of type " + header.type);
               // Java matches case labels no matter where default sits, so the arms below it still
               // dispatch normally and are never reached through default.
               case 11:
                  Type11Packet type11Packet = (Type11Packet)cache[2];
                  if(type11Packet == null) {
                     type11Packet = new Type11Packet();
                     cache[2] = type11Packet;
                  }

                  try {
                     type11Packet.readFrom(reader);
                     return type11Packet;
                  } catch (IOException e) {
                     failed = type11Packet;
                     error = e;
                  }
                  break;
               case 12:
                  Type12Packet type12Packet = (Type12Packet)cache[3];
                  if(type12Packet == null) {
                     type12Packet = new Type12Packet();
                     cache[3] = type12Packet;
                  }

                  try {
                     type12Packet.readFrom(reader);
                     return type12Packet;
                  } catch (IOException e) {
                     failed = type12Packet;
                     error = e;
                  }
                  break;
               case 14:
                  Type14Packet type14Packet = (Type14Packet)cache[4];
                  if(type14Packet == null) {
                     type14Packet = new Type14Packet();
                     cache[4] = type14Packet;
                  }

                  try {
                     type14Packet.readFrom(reader);
                     return type14Packet;
                  } catch (IOException e) {
                     failed = type14Packet;
                     error = e;
                  }
                  break;
               case 21:
                  // Types 21 to 28 take consecutive slots 5 to 12, one each, because their values
                  // are also consecutive.
                  Type21Packet type21Packet = (Type21Packet)cache[5];
                  if(type21Packet == null) {
                     type21Packet = new Type21Packet();
                     cache[5] = type21Packet;
                  }

                  try {
                     type21Packet.readFrom(reader);
                     return type21Packet;
                  } catch (IOException e) {
                     failed = type21Packet;
                     error = e;
                  }
                  break;
               case 22:
                  Type22Packet type22Packet = (Type22Packet)cache[6];
                  if(type22Packet == null) {
                     type22Packet = new Type22Packet();
                     cache[6] = type22Packet;
                  }

                  try {
                     type22Packet.readFrom(reader);
                     return type22Packet;
                  } catch (IOException e) {
                     failed = type22Packet;
                     error = e;
                  }
                  break;
               case 23:
                  Type23Packet type23Packet = (Type23Packet)cache[7];
                  if(type23Packet == null) {
                     type23Packet = new Type23Packet();
                     cache[7] = type23Packet;
                  }

                  try {
                     type23Packet.readFrom(reader);
                     return type23Packet;
                  } catch (IOException e) {
                     failed = type23Packet;
                     error = e;
                  }
                  break;
               case 24:
                  Type24Packet type24Packet = (Type24Packet)cache[8];
                  if(type24Packet == null) {
                     type24Packet = new Type24Packet();
                     cache[8] = type24Packet;
                  }

                  try {
                     type24Packet.readFrom(reader);
                     return type24Packet;
                  } catch (IOException e) {
                     failed = type24Packet;
                     error = e;
                  }
                  break;
               case 25:
                  Type25Packet type25Packet = (Type25Packet)cache[9];
                  if(type25Packet == null) {
                     type25Packet = new Type25Packet();
                     cache[9] = type25Packet;
                  }

                  try {
                     type25Packet.readFrom(reader);
                     return type25Packet;
                  } catch (IOException e) {
                     failed = type25Packet;
                     error = e;
                  }
                  break;
               case 26:
                  Type26Packet type26Packet = (Type26Packet)cache[10];
                  if(type26Packet == null) {
                     type26Packet = new Type26Packet();
                     cache[10] = type26Packet;
                  }

                  try {
                     type26Packet.readFrom(reader);
                     return type26Packet;
                  } catch (IOException e) {
                     failed = type26Packet;
                     error = e;
                  }
                  break;
               case 27:
                  Type27Packet type27Packet = (Type27Packet)cache[11];
                  if(type27Packet == null) {
                     type27Packet = new Type27Packet();
                     cache[11] = type27Packet;
                  }

                  try {
                     type27Packet.readFrom(reader);
                     return type27Packet;
                  } catch (IOException e) {
                     failed = type27Packet;
                     error = e;
                  }
                  break;
               case 28:
                  Type28Packet type28Packet = (Type28Packet)cache[12];
                  if(type28Packet == null) {
                     type28Packet = new Type28Packet();
                     cache[12] = type28Packet;
                  }

                  try {
                     type28Packet.readFrom(reader);
                     return type28Packet;
                  } catch (IOException e) {
                     failed = type28Packet;
                     error = e;
                  }
                  break;
               case 31:
                  Type31Packet type31Packet = (Type31Packet)cache[13];
                  if(type31Packet == null) {
                     type31Packet = new Type31Packet();
                     cache[13] = type31Packet;
                  }

                  try {
                     type31Packet.readFrom(reader);
                     return type31Packet;
                  } catch (IOException e) {
                     failed = type31Packet;
                     error = e;
                  }
                  break;
               case 33:
                  // Types 33 and 59 use their own classes but follow the same slot pattern. Slots
                  // follow the order of the handled types, not their numeric values, so type 33
                  // gets slot 14.
                  PacketTouchEvent type33Packet = (PacketTouchEvent)cache[14];
                  if(type33Packet == null) {
                     type33Packet = new PacketTouchEvent();
                     cache[14] = type33Packet;
                  }

                  try {
                     type33Packet.readFrom(reader);
                     return type33Packet;
                  } catch (IOException e) {
                     failed = type33Packet;
                     error = e;
                  }
                  break;
               case 35:
                  Type35Packet type35Packet = (Type35Packet)cache[15];
                  if(type35Packet == null) {
                     type35Packet = new Type35Packet();
                     cache[15] = type35Packet;
                  }

                  try {
                     type35Packet.readFrom(reader);
                     return type35Packet;
                  } catch (IOException e) {
                     failed = type35Packet;
                     error = e;
                  }
                  break;
               case 36:
                  Type36Packet type36Packet = (Type36Packet)cache[16];
                  if(type36Packet == null) {
                     type36Packet = new Type36Packet();
                     cache[16] = type36Packet;
                  }

                  try {
                     type36Packet.readFrom(reader);
                     return type36Packet;
                  } catch (IOException e) {
                     failed = type36Packet;
                     error = e;
                  }
                  break;
               case 37:
                  Type37Packet type37Packet = (Type37Packet)cache[17];
                  if(type37Packet == null) {
                     type37Packet = new Type37Packet();
                     cache[17] = type37Packet;
                  }

                  try {
                     type37Packet.readFrom(reader);
                     return type37Packet;
                  } catch (IOException e) {
                     failed = type37Packet;
                     error = e;
                  }
                  break;
               case 39:
                  Type39Packet type39Packet = (Type39Packet)cache[18];
                  if(type39Packet == null) {
                     type39Packet = new Type39Packet();
                     cache[18] = type39Packet;
                  }

                  try {
                     type39Packet.readFrom(reader);
                     return type39Packet;
                  } catch (IOException e) {
                     failed = type39Packet;
                     error = e;
                  }
                  break;
               case 40:
                  Type40Packet type40Packet = (Type40Packet)cache[19];
                  if(type40Packet == null) {
                     type40Packet = new Type40Packet();
                     cache[19] = type40Packet;
                  }

                  try {
                     type40Packet.readFrom(reader);
                     return type40Packet;
                  } catch (IOException e) {
                     failed = type40Packet;
                     error = e;
                  }
                  break;
               case 42:
                  Type42Packet type42Packet = (Type42Packet)cache[20];
                  if(type42Packet == null) {
                     type42Packet = new Type42Packet();
                     cache[20] = type42Packet;
                  }

                  try {
                     type42Packet.readFrom(reader);
                     return type42Packet;
                  } catch (IOException e) {
                     failed = type42Packet;
                     error = e;
                  }
                  break;
               case 50:
                  Type50Packet type50Packet = (Type50Packet)cache[21];
                  if(type50Packet == null) {
                     type50Packet = new Type50Packet();
                     cache[21] = type50Packet;
                  }

                  try {
                     type50Packet.readFrom(reader);
                     return type50Packet;
                  } catch (IOException e) {
                     failed = type50Packet;
                     error = e;
                  }
                  break;
               case 51:
                  Type51Packet type51Packet = (Type51Packet)cache[22];
                  if(type51Packet == null) {
                     type51Packet = new Type51Packet();
                     cache[22] = type51Packet;
                  }

                  try {
                     type51Packet.readFrom(reader);
                     return type51Packet;
                  } catch (IOException e) {
                     failed = type51Packet;
                     error = e;
                  }
                  break;
               case 52:
                  Type52Packet type52Packet = (Type52Packet)cache[23];
                  if(type52Packet == null) {
                     type52Packet = new Type52Packet();
                     cache[23] = type52Packet;
                  }

                  try {
                     type52Packet.readFrom(reader);
                     return type52Packet;
                  } catch (IOException e) {
                     failed = type52Packet;
                     error = e;
                  }
                  break;
               case 54:
                  Type54Packet type54Packet = (Type54Packet)cache[24];
                  if(type54Packet == null) {
                     type54Packet = new Type54Packet();
                     cache[24] = type54Packet;
                  }

                  try {
                     type54Packet.readFrom(reader);
                     return type54Packet;
                  } catch (IOException e) {
                     failed = type54Packet;
                     error = e;
                  }
                  break;
               case 55:
                  Type55Packet type55Packet = (Type55Packet)cache[25];
                  if(type55Packet == null) {
                     type55Packet = new Type55Packet();
                     cache[25] = type55Packet;
                  }

                  try {
                     type55Packet.readFrom(reader);
                     return type55Packet;
                  } catch (IOException e) {
                     failed = type55Packet;
                     error = e;
                  }
                  break;
               case 56:
                  Type56Packet type56Packet = (Type56Packet)cache[26];
                  if(type56Packet == null) {
                     type56Packet = new Type56Packet();
                     cache[26] = type56Packet;
                  }

                  try {
                     type56Packet.readFrom(reader);
                     return type56Packet;
                  } catch (IOException e) {
                     failed = type56Packet;
                     error = e;
                  }
                  break;
               case 58:
                  Type58Packet type58Packet = (Type58Packet)cache[27];
                  if(type58Packet == null) {
                     type58Packet = new Type58Packet();
                     cache[27] = type58Packet;
                  }

                  try {
                     type58Packet.readFrom(reader);
                     return type58Packet;
                  } catch (IOException e) {
                     failed = type58Packet;
                     error = e;
                  }
                  break;
               case 59:
                  // Slot 28 belongs to type 59 alone, so the cast to this class cannot meet an
                  // instance of another type.
                  PacketClientAudio type59Packet = (PacketClientAudio)cache[28];
                  if(type59Packet == null) {
                     type59Packet = new PacketClientAudio();
                     cache[28] = type59Packet;
                  }

                  try {
                     type59Packet.readFrom(reader);
                     return type59Packet;
                  } catch (IOException e) {
                     failed = type59Packet;
                     error = e;
                  }
                  break;
               case 61:
                  Type61Packet type61Packet = (Type61Packet)cache[29];
                  if(type61Packet == null) {
                     type61Packet = new Type61Packet();
                     cache[29] = type61Packet;
                  }

                  try {
                     type61Packet.readFrom(reader);
                     return type61Packet;
                  } catch (IOException e) {
                     failed = type61Packet;
                     error = e;
                  }
                  break;
               case 62:
                  Type62Packet type62Packet = (Type62Packet)cache[30];
                  if(type62Packet == null) {
                     type62Packet = new Type62Packet();
                     cache[30] = type62Packet;
                  }

                  try {
                     type62Packet.readFrom(reader);
                     return type62Packet;
                  } catch (IOException e) {
                     failed = type62Packet;
                     error = e;
                  }
                  break;
               case 63:
                  Type63Packet type63Packet = (Type63Packet)cache[31];
                  if(type63Packet == null) {
                     type63Packet = new Type63Packet();
                     cache[31] = type63Packet;
                  }

                  try {
                     type63Packet.readFrom(reader);
                     return type63Packet;
                  } catch (IOException e) {
                     failed = type63Packet;
                     error = e;
                  }
                  break;
               case 64:
                  Type64Packet type64Packet = (Type64Packet)cache[32];
                  if(type64Packet == null) {
                     type64Packet = new Type64Packet();
                     cache[32] = type64Packet;
                  }

                  try {
                     type64Packet.readFrom(reader);
                     return type64Packet;
                  } catch (IOException e) {
                     failed = type64Packet;
                     error = e;
                  }
                  break;
               case 65:
                  Type65Packet type65Packet = (Type65Packet)cache[33];
                  if(type65Packet == null) {
                     type65Packet = new Type65Packet();
                     cache[33] = type65Packet;
                  }

                  try {
                     type65Packet.readFrom(reader);
                     return type65Packet;
                  } catch (IOException e) {
                     failed = type65Packet;
                     error = e;
                  }
                  break;
               case 67:
                  Type67Packet type67Packet = (Type67Packet)cache[34];
                  if(type67Packet == null) {
                     type67Packet = new Type67Packet();
                     cache[34] = type67Packet;
                  }

                  try {
                     type67Packet.readFrom(reader);
                     return type67Packet;
                  } catch (IOException e) {
                     failed = type67Packet;
                     error = e;
                  }
                  break;
               case 68:
                  Type68Packet type68Packet = (Type68Packet)cache[35];
                  if(type68Packet == null) {
                     type68Packet = new Type68Packet();
                     cache[35] = type68Packet;
                  }

                  try {
                     type68Packet.readFrom(reader);
                     return type68Packet;
                  } catch (IOException e) {
                     failed = type68Packet;
                     error = e;
                  }
                  break;
               // Types 128 and 129 take the last two slots, 36 and 37, which is why the cache
               // holds 38 entries.
               case 128:
                  Type128Packet type128Packet = (Type128Packet)cache[36];
                  if(type128Packet == null) {
                     type128Packet = new Type128Packet();
                     cache[36] = type128Packet;
                  }

                  try {
                     type128Packet.readFrom(reader);
                     return type128Packet;
                  } catch (IOException e) {
                     failed = type128Packet;
                     error = e;
                  }
                  break;
               case 129:
                  Type129Packet type129Packet = (Type129Packet)cache[37];
                  if(type129Packet == null) {
                     type129Packet = new Type129Packet();
                     cache[37] = type129Packet;
                  }

                  try {
                     type129Packet.readFrom(reader);
                     return type129Packet;
                  } catch (IOException e) {
                     failed = type129Packet;
                     error = e;
                  }
                  break;
               }

               // Reached only through a break, and each break follows a caught IOException, so
               // error is always assigned here.
               error.printStackTrace();
               return null;
            }
         }
      }
   }

   /**
    * packet must not be null. The array returned is the thread's buffer itself: it may be longer
    * than the encoded bytes, so callers need packet.getSize() to know how many are valid. The
    * thread's next encode overwrites it.
    */
   public static byte[] encode(Packet2 packet) {
      TouchHeader header = packet.getHeader();
      // The body length is derived the same way decode checks it. With a hypothetical 6-byte
      // header and a getSize() of 26, the field becomes 20, and decode then expects 6 + 20 = 26
      // bytes.
      header.length.setValue(packet.getSize() - header.getSize());
      // Stores the updated header back on the packet before writing, so that writeTo emits the new
      // length.
      packet.setHeader(header);
      BufferStream buffer = sBufferCache.get();
      if(buffer == null) {
         buffer = new BufferStream();
         sBufferCache.set(buffer);
      }

      // Clears the byte count left by the previous encode but keeps the backing array, so its
      // capacity only grows across calls on a thread.
      buffer.reset();
      // A new writer is made on each call; only the buffer underneath is reused.
      OutputStreamWriter2 writer = new OutputStreamWriter2(buffer);

      try {
         packet.writeTo(writer);
      } catch (IOException e) {
         // A write error is only printed; the buffer is still returned with whatever was written
         // before the failure.
         e.printStackTrace();
      }

      return buffer.getBytes();
   }

   /**
    * The header returned here must be the one writeTo emits, because encode edits its length field
    * and passes it back through setHeader.
    */
   public abstract TouchHeader getHeader();

   /**
    * Must start at the header, since decode rewinds to the frame start before calling it.
    */
   public abstract void readFrom(InputStreamReader2 reader) throws IOException;

   public abstract void setHeader(TouchHeader header);

   /**
    * Total encoded bytes, header included; encode subtracts the header size from this to fill the
    * length field.
    */
   public abstract int getSize();

   /**
    * Must write the header first, in the same layout readFrom parses.
    */
   public abstract void writeTo(OutputStreamWriter2 writer) throws IOException;
}
