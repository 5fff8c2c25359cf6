/*
 * Carries one video frame: a header with its type preset to 160, three 32-bit fields, and a byte
 * payload whose size is given by dataLength. read checks that length, reuses the payload array
 * when it is big enough, and fills it. write, size, equals and hashCode treat only the first
 * dataLength bytes as payload, so the leftover tail of a reused array is ignored.
 */
package unnamed;

import java.io.IOException;

public class VideoDataPacket extends PacketCodec {
   public CapabilitiesHeader header = new CapabilitiesHeader();
   public Int32Value timestamp = new Int32Value();
   public Int32Value metadata = new Int32Value();
   public Int32Value dataLength = new Int32Value();
   /**
    * Stays null until the first read; the array may be longer than dataLength once reused.
    */
   public byte[] videoData = null;

   public VideoDataPacket() {
      this.header.type = 160;
   }

   @Override
   public CapabilitiesHeader getHeader() {
      return this.header;
   }

   @Override
   public void read(DecoderInputStream input) throws IOException {
      this.header.readFrom(input);
      this.timestamp.readFrom(input);
      this.metadata.readFrom(input);
      this.dataLength.readFrom(input);
      // A negative length is refused with IOException before new byte[] would throw
      // NegativeArraySizeException.
      if(this.dataLength.getValue() < 0) {
         throw new IOException("Invalid video data length " + this.dataLength.getValue());
      }

      // For example, a 4096-byte array is kept for a 1500-byte frame, and bytes from 1500 onward
      // still hold the earlier frame.
      if(this.videoData == null || this.videoData.length < this.dataLength.getValue()) {
         this.videoData = new byte[this.dataLength.getValue()];
      }

      input.read(this.videoData, 0, this.dataLength.getValue());
   }

   @Override
   public void setHeader(CapabilitiesHeader header) {
      this.header = header;
   }

   @Override
   public int size() {
      // Three 4-byte fields plus the payload, so a 1000-byte payload gives the header size plus
      // 1012.
      return this.header.getSize() + 4 + 4 + 4 + (1 * this.dataLength.getValue());
   }

   @Override
   public boolean equals(Object other) {
      if(!(other instanceof VideoDataPacket)) {
         return false;
      } else {
         VideoDataPacket that = (VideoDataPacket)other;
         boolean same;
         if(this.header.equals(that.header) && this.timestamp.equals(that.timestamp) && this.metadata.equals(that.metadata) && this.dataLength.equals(that.dataLength)) {
            same = true;
         } else {
            same = false;
         }

         // Compares only the declared payload bytes, after the length fields have already matched.
         for(int i = 0; i < this.dataLength.getValue() && same; ++i) {
            same = same && this.videoData[i] == that.videoData[i];
         }

         return same;
      }
   }

   @Override
   public void write(DecoderOutputStream output) throws IOException {
      this.header.writeTo(output);
      this.timestamp.writeTo(output);
      this.metadata.writeTo(output);
      this.dataLength.writeTo(output);
      if(this.videoData != null) {
         output.write(this.videoData, 0, this.dataLength.getValue());
      }

   }

   @Override
   public int hashCode() {
      int h = this.header.hashCode() ^ this.timestamp.hashCode() ^ this.metadata.hashCode() ^ this.dataLength.hashCode();
      if(this.videoData != null) {
         // Stops at the declared length or the array size, whichever is smaller, so the loop stays
         // inside the array.
         for(int i = 0; i < this.dataLength.getValue() && i < this.videoData.length; ++i) {
            h = 31 * h + this.videoData[i];
         }
      }

      return h;
   }

   @Override
   public String toString() {
      // The payload bytes are left out of the text.
      return "PacketVideoData( " + this.header.toString() + this.timestamp.toString() + this.metadata.toString() + this.dataLength.toString() + " )";
   }
}
