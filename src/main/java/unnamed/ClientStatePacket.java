/*
 * Holds a client state message of header type 35 and moves it to and from a stream. read fills the
 * header, an unsigned state byte, the settings and the extras in that order, and write emits them
 * in the same order, so the two must change together. size adds the header size to fixed byte
 * counts for the other fields, and equals, hashCode and toString cover all four fields.
 */
package unnamed;

import java.io.IOException;

public class ClientStatePacket extends PacketCodec {
	/** Packet header */
	public CapabilitiesHeader header;
	public int clientState;
	public SoftkeyListHeader clientSettings;
	public Int32Value clientExtras;

	public ClientStatePacket() {
		super();
		header = new CapabilitiesHeader();
		clientState = 1;
		clientSettings = new SoftkeyListHeader();
		clientExtras = new Int32Value();
		header.type = 35;
	}

	public CapabilitiesHeader getHeader() {
		return header;
	}

	/**
	 * The state byte is read unsigned, so 0xFF becomes 255 rather than -1. write casts it back and
	 * keeps only the low eight bits.
	 */
	public void read(DecoderInputStream reader) throws IOException {
		// Read header
		header.readFrom(reader);

		// Read the client state
		clientState = reader.readByte() & 0xFF;

		clientSettings.readFrom(reader);
		clientExtras.readFrom(reader);
	}

	public void setHeader(CapabilitiesHeader header) {
		this.header = header;
	}

	@Override
	public int size() {
		// Counts one byte for the state, then one and four bytes for the two trailing fields, on
		// top of the header.
		return header.getSize() + 1 + 1 + 4;
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof ClientStatePacket))
			return false;
		ClientStatePacket that = (ClientStatePacket)obj;
		return this.header.equals(that.header)
			&& this.clientState == that.clientState
			&& this.clientSettings.equals(that.clientSettings)
			&& this.clientExtras.equals(that.clientExtras);
	}

	public void write(DecoderOutputStream writer) throws IOException {
		header.writeTo(writer);
		writer.writeByte((byte)clientState);
		clientSettings.writeTo(writer);
		clientExtras.writeTo(writer);
	}

	@Override
	public int hashCode() {
		return header.hashCode()
			^ Integer.valueOf(clientState).hashCode()
			^ clientSettings.hashCode()
			^ clientExtras.hashCode();
	}

	@Override
	public String toString() {
		return "PacketClientState( "
			 + header.toString()
			 + "ENUM[ " + clientState + " ]"
			 + clientSettings.toString()
			 + clientExtras.toString() +" )";
	}
}
