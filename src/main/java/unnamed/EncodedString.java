/*
 * Holds a string as raw bytes tagged with an encoding code and a length prefix, and moves it to
 * and from packet streams. readFrom and writeTo use one wire order: the encoding byte, then the
 * length prefix, then that many bytes. getSize reports the same total. setString encodes text into
 * data and sets the prefix to match, and getString decodes data with the charset chosen by the
 * encoding code. equals and hashCode look only at the first prefix-length bytes, so bytes left
 * over in a reused, larger buffer never count.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class EncodedString {
   // 1 = UTF-8, 2 = ISO-8859-1
   public int encoding = 1;
   /**
    * Counts the valid bytes in data; every read, write, compare and decode uses this count rather
    * than data.length, because data may be longer.
    */
   public UInt16 lengthPrefix = new UInt16();
   public byte[] data = null;

   public EncodedString() {
   }

   public EncodedString(String value) {
      this.setString(value);
   }

   public void readFrom(InputStreamReader2 reader) throws IOException {
      // Masking with 255 keeps the code in 0..255 even when the byte read is negative as a Java
      // byte.
      this.encoding = reader.readByte() & 255;
      this.lengthPrefix.read(reader);
      // The buffer is reused when it is large enough: a 10-byte array stays in place for an
      // incoming length of 4, and its last 6 bytes keep their old content.
      if(this.data == null || this.data.length < this.lengthPrefix.getUnsignedValue()) {
         this.data = new byte[this.lengthPrefix.getUnsignedValue()];
      }

      reader.read(this.data, 0, this.lengthPrefix.getUnsignedValue());
   }

   public int getSize() {
      // The 3 covers the encoding byte and the length prefix written before the payload, so a
      // 5-byte payload gives a size of 8.
      return (1 * this.lengthPrefix.getUnsignedValue()) + 3;
   }

   public void writeTo(OutputStreamWriter2 writer) throws IOException {
      writer.writeByte((byte)this.encoding);
      this.lengthPrefix.write(writer);
      // With data still null only the encoding byte and the prefix are written.
      if(this.data != null) {
         writer.write(this.data, 0, this.lengthPrefix.getUnsignedValue());
      }

   }

   public String getString() {
      if(this.data == null) {
         return null;
      } else {
         String result;
         try {
            // Codes 1 and 2 select the charsets noted on the encoding field; any other code read
            // from a stream fails here with a RuntimeException.
            switch(this.encoding) {
            case 1:
               result = new String(this.data, 0, this.lengthPrefix.getUnsignedValue(), "UTF-8");
               return result;
            case 2:
               result = new String(this.data, 0, this.lengthPrefix.getUnsignedValue(), "ISO-8859-1");
               return result;
            default:
               throw new RuntimeException("Encoding " + this.encoding + " is not supported.");
            }
         } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding " + this.encoding + " is not supported.");
         }
      }
   }

   public void setString(String value) {
      // value must not be null, since length() is called on it. The prefix gets the byte count,
      // not the character count: "é" becomes 2 UTF-8 bytes, so the prefix is 2.
      if(value.length() > 0) {
         try {
            this.data = value.getBytes("UTF-8");
            this.encoding = 1;
         } catch (UnsupportedEncodingException e) {
            try {
               this.data = value.getBytes("ISO-8859-1");
               this.encoding = 2;
            } catch (UnsupportedEncodingException e1) {
               throw new RuntimeException("Encoding is not supported.");
            }
         }

         this.lengthPrefix.setValue(this.data.length);
      } else {
         this.encoding = 1;
         this.data = new byte[0];
         this.lengthPrefix.setValue(0);
      }

   }

   @Override
   public boolean equals(Object other) {
      if(!(other instanceof EncodedString)) {
         return false;
      } else {
         EncodedString that = (EncodedString)other;
         boolean same;
         if(this.encoding == that.encoding && this.lengthPrefix.equals(that.lengthPrefix)) {
            same = true;
         } else {
            same = false;
         }

         for(int i = 0; i < this.lengthPrefix.getUnsignedValue() && same; ++i) {
            same = same && this.data[i] == that.data[i];
         }

         return same;
      }
   }

   @Override
   public int hashCode() {
      int h = Integer.valueOf(this.encoding).hashCode() ^ this.lengthPrefix.hashCode();
      for(int i = 0; this.data != null && i < this.lengthPrefix.getUnsignedValue(); ++i) {
         h = 31 * h + this.data[i];
      }
      return h;
   }

   @Override
   public String toString() {
      return "String ( " + this.getString() + " )";
   }
}
