/*
 * Combines a header and a position-information body into one packet that is read, written, sized
 * and compared as a unit, always header first and body second.
 */
package unnamed;

import java.io.IOException;

public class PositionInformationPacket extends Packet {
   public AppInfoHeader header = new AppInfoHeader();
   public PositionInformation positionData = new PositionInformation();

   public PositionInformationPacket() {
      // New packets carry type 37; readFrom or setHeader can replace that header.
      this.header.type = 37;
   }

   @Override
   public AppInfoHeader getHeader() {
      return this.header;
   }

   @Override
   public void readFrom(PacketDataReader reader) throws IOException {
      this.header.readFrom(reader);
      this.positionData.readFrom(reader);
   }

   @Override
   public void setHeader(AppInfoHeader header) {
      this.header = header;
   }

   @Override
   public int getLength() {
      // The size is the sum of the two parts, each reporting its own size.
      return this.header.getSize() + this.positionData.getSize();
   }

   @Override
   public boolean equals(Object other) {
      if(!(other instanceof PositionInformationPacket)) {
         return false;
      } else {
         PositionInformationPacket that = (PositionInformationPacket)other;
         return this.header.equals(that.header) && this.positionData.equals(that.positionData);
      }
   }

   @Override
   public void writeTo(PacketDataWriter writer) throws IOException {
      this.header.writeTo(writer);
      this.positionData.writeTo(writer);
   }

   @Override
   public int hashCode() {
      // Combines both parts so that packets equal under equals share a hash.
      return this.header.hashCode() ^ this.positionData.hashCode();
   }

   @Override
   public String toString() {
      return "PacketPositionInformation( " + this.header.toString() + this.positionData.toString() + " )";
   }
}
