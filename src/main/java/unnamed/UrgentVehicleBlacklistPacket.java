/*
 * Reads and writes a packet made of a header and one 32-bit value, with the header type preset to
 * 56.
 */
package unnamed;

import java.io.IOException;

public class UrgentVehicleBlacklistPacket extends PacketCodec {
   public CapabilitiesHeader header = new CapabilitiesHeader();
   public Int32Value blacklistData = new Int32Value();

   public UrgentVehicleBlacklistPacket() {
      this.header.type = 56;
   }

   @Override
   public CapabilitiesHeader getHeader() {
      return this.header;
   }

   @Override
   public void read(DecoderInputStream input) throws IOException {
      // Reading and writing use the same order, header then value, and the two must change
      // together.
      this.header.readFrom(input);
      this.blacklistData.readFrom(input);
   }

   @Override
   public void setHeader(CapabilitiesHeader header) {
      this.header = header;
   }

   @Override
   public int size() {
      // The body is counted as a fixed 4 bytes; the value object is not asked for its size.
      return this.header.getSize() + 4;
   }

   @Override
   public boolean equals(Object other) {
      if(!(other instanceof UrgentVehicleBlacklistPacket)) {
         return false;
      } else {
         UrgentVehicleBlacklistPacket that = (UrgentVehicleBlacklistPacket)other;
         return this.header.equals(that.header) && this.blacklistData.equals(that.blacklistData);
      }
   }

   @Override
   public void write(DecoderOutputStream output) throws IOException {
      this.header.writeTo(output);
      this.blacklistData.writeTo(output);
   }

   @Override
   public int hashCode() {
      // Combines both parts so that equal packets share a hash.
      return this.header.hashCode() ^ this.blacklistData.hashCode();
   }

   @Override
   public String toString() {
      return "PacketBlacklistUrgentVehicleData( " + this.header.toString() + this.blacklistData.toString() + " )";
   }
}
