/*
 * Carries the protocol acknowledgement of header type 2: a header followed by one status byte.
 * readFrom and writeTo handle the fields in the same order. getLength adds one byte to the header
 * size, which Packet.encode turns into a body size of one.
 */
package unnamed;

import java.io.IOException;

public class ProtocolAcknowledgePacket extends Packet {

	public AppInfoHeader header;

	public int statusCode;

	public ProtocolAcknowledgePacket() {
		super();
		header = new AppInfoHeader();
		statusCode = 0;
		header.type = 2;
	}

	public AppInfoHeader getHeader() {
		return header;
	}

	/**
	 * The status is read unsigned, 0 to 255, and writeTo casts it back to a byte.
	 */
	public void readFrom(PacketDataReader reader) throws IOException {
		// Read header
		header.readFrom(reader);

		// Read status code
		statusCode = reader.readByte() & 0xFF;
	}

	public void setHeader(AppInfoHeader header) {
		this.header = header;
	}

	@Override
	public int getLength() {
		return header.getSize() + 1;
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof ProtocolAcknowledgePacket))
			return false;
		ProtocolAcknowledgePacket that = (ProtocolAcknowledgePacket)obj;
		return this.header.equals(that.header)
			&& this.statusCode == that.statusCode;
	}

	public void writeTo(PacketDataWriter writer) throws IOException {
		header.writeTo(writer);
		writer.writeByte((byte)statusCode);
	}

	@Override
	public int hashCode() {
		return header.hashCode()
			^ Integer.valueOf(statusCode).hashCode();
	}

	@Override
	public String toString() {
		return "PacketServerProtocolAcknowledge( " + header.toString()+"ENUM[ "+statusCode+" ] )";
	}
}
