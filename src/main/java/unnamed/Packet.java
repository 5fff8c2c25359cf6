/*
 * Decodes byte ranges into typed packet objects and encodes packets back into bytes. parsePacket
 * first reads a header to learn the type and the body size held in its extension. It checks that
 * the range holds the whole packet, rewinds, and lets the matching subclass read everything from
 * the start. Parsed packets, the peek header and the output buffer are cached per thread and
 * reused, so a result stays valid only until the same thread parses that type again or encodes
 * again. encode stores the body size in the header before writing, which is the value parsePacket
 * adds to the header size.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class Packet {

	/**
	 * Exposes the stream's live backing array so encode can return bytes without a copy.
	 */
	public static class ExposedBuffer extends ByteArrayOutputStream
	{
		/**
		 * Synchronized like ByteArrayOutputStream's own methods, which guard the same array.
		 */
		public synchronized byte[] getBuffer() {
			return buf;
		}
	}

	public abstract void readFrom(PacketDataReader reader) throws IOException;

	public abstract void writeTo(PacketDataWriter writer) throws IOException;

	/**
	 * encode calls this, updates the extension size on the returned object, then hands it back
	 * through setHeader.
	 */
	public abstract AppInfoHeader getHeader();

	public abstract void setHeader(AppInfoHeader header);

	/**
	 * Total encoded length including the header. encode subtracts the header size from it to get
	 * the body size.
	 */
	public abstract int getLength();

	/**
	 * One slot per known packet type. Each slot is written only by its own case in parsePacket, so
	 * the casts there hold.
	 */
	private static ThreadLocal<Packet[]> packetCache = new ThreadLocal<>();
	private static ThreadLocal<AppInfoHeader> headerCache = new ThreadLocal<>();
	private static ThreadLocal<ExposedBuffer> bufferCache = new ThreadLocal<>();

	/**
	 * Returns null when start+length runs past data, when the range is shorter than a header or
	 * the whole packet, or when reading the header fails. Throws for an unknown type, and rethrows
	 * body read failures.
	 */
	public static Packet parsePacket(byte[] data, int start, int length) throws Exception
	{
		// Check if data even contains enough data
		if(start + length > data.length)
			return null;

		// Get cached packet objects
		Packet[] packetCache = Packet.packetCache.get();
		// The 46 slots match the 46 cases below, indices 0 to 45. A new type needs a free index
		// and a larger array.
		if(packetCache == null) // No cache? Create one
		{
			packetCache = new Packet[46];
			Packet.packetCache.set(packetCache);
		}

		// Get cached header object
		AppInfoHeader header = Packet.headerCache.get();
		// This header is only used to peek at type and body size. The packet itself then reads
		// from the rewound start.
		if(header == null) // No cache? Create one
		{
			header = new AppInfoHeader();
			Packet.headerCache.set(header);
		}

		// Get header size
		final int headerSize = header.getSize();

		// headerSize is taken before any bytes are read, so a range shorter than it returns null
		// instead of throwing.
		if(length < headerSize) // Not enough data to keep reading
			return null;

		// Create an stream to read from data
		ByteArrayInputStream stream = new ByteArrayInputStream(data, start, length);

		// This object is easier to use while parsing
		PacketDataReader reader = new PacketDataReader(stream);

		// Header size doesn't count data, so let's check if enough
		// data is available to proceed
		stream.mark(0);
		// mark(0) recorded the range start, since ByteArrayInputStream ignores the limit. The
		// reset after the size checks rewinds there.
		try
		{
			header.readFrom(reader);
		}
		catch(IOException e) {
			e.printStackTrace();
			// A header read failure is printed and reported as null, the same result callers get
			// for too little data.
			return null;
		}

		// Okay, enough data available so let's read some more
		final int packetSize = headerSize + header.extension.getSize();

		// Packet length exceedes data size
		if(data.length - start < packetSize)
			return null;

		// The given range must hold the whole packet
		if(length < packetSize)
			return null;

		// Rewind so the packet is read from its start,
		// header included
		stream.reset();

		// Default value of packet
		Packet packet = null;

		// Load the type of packet this is
		switch(header.type)
		{
			// Example for the size checks: with a header size of 8 and a body size of 5 in the
			// extension, packetSize is 13. A call with length 12 then returns null, and one with
			// length 13 or more reaches this switch.
			case 1:
				packet = (PacketClientProtocolVersion3) packetCache[0];
				if(packet == null)
				{
					packet = new PacketClientProtocolVersion3();
					packetCache[0] = packet;
				}
				// A failed read is printed and rethrown, so a half-read packet is never returned.
				try {
					// The subclass reads from the rewound stream, so it sees the range from its
					// start, header first.
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					// The cached instance stays in its slot holding whatever was read before the
					// failure. The next parse of this type on the thread overwrites it.
					throw e;
				}
				break;
			// This packet's readFrom reads the header, then one unsigned status byte.
			case 2: // ProtocolAcknowledgePacket
				packet = (ProtocolAcknowledgePacket) packetCache[1];
				if(packet == null)
				{
					packet = new ProtocolAcknowledgePacket();
					packetCache[1] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			// Slot indices follow the types' numeric order, not their order in this switch. Types
			// 21 to 31 sit at the end but own slots 7 to 15, so type 33 starts at 16.
			case 11:
				packet = (PacketType11) packetCache[2];
				if(packet == null)
				{
					packet = new PacketType11();
					packetCache[2] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 12:
				packet = (PacketType12) packetCache[3];
				if(packet == null)
				{
					packet = new PacketType12();
					packetCache[3] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 14:
				packet = (PacketType14) packetCache[4];
				if(packet == null)
				{
					packet = new PacketType14();
					packetCache[4] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 17: // PacketType17
				packet = (PacketType17) packetCache[5];
				if(packet == null)
				{
					packet = new PacketType17();
					packetCache[5] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 18: // PacketType18
				packet = (PacketType18) packetCache[6];
				if(packet == null)
				{
					packet = new PacketType18();
					packetCache[6] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 33:
				packet = (PacketType33) packetCache[16];
				if(packet == null)
				{
					packet = new PacketType33();
					packetCache[16] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 35:
				packet = (PacketType35) packetCache[17];
				if(packet == null)
				{
					packet = new PacketType35();
					packetCache[17] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 36:
				packet = (PacketType36) packetCache[18];
				if(packet == null)
				{
					packet = new PacketType36();
					packetCache[18] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			// Slot 19 falls between type 36 at 18 and type 39 at 20. Keep these indices distinct
			// when inserting a type.
			case 37:	// PositionInformationPacket
				packet = (PositionInformationPacket) packetCache[19];
				if(packet == null)
				{
					packet = new PositionInformationPacket();
					packetCache[19] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 39:
				packet = (PacketType39) packetCache[20];
				if(packet == null)
				{
					packet = new PacketType39();
					packetCache[20] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 40:
				packet = (PacketType40) packetCache[21];
				if(packet == null)
				{
					packet = new PacketType40();
					packetCache[21] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 42: // PacketType42
				packet = (PacketType42) packetCache[22];
				if(packet == null)
				{
					packet = new PacketType42();
					packetCache[22] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 50: // PacketType50
				packet = (PacketType50) packetCache[23];
				if(packet == null)
				{
					packet = new PacketType50();
					packetCache[23] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 51:
				packet = (PacketType51) packetCache[24];
				if(packet == null)
				{
					packet = new PacketType51();
					packetCache[24] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 52:
				packet = (PacketType52) packetCache[25];
				if(packet == null)
				{
					packet = new PacketType52();
					packetCache[25] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 54:
				packet = (PacketType54) packetCache[26];
				if(packet == null)
				{
					packet = new PacketType54();
					packetCache[26] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 55:
				packet = (PacketType55) packetCache[27];
				if(packet == null)
				{
					packet = new PacketType55();
					packetCache[27] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 56: // PacketType56
				packet = (PacketType56) packetCache[28];
				if(packet == null)
				{
					packet = new PacketType56();
					packetCache[28] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 58: // PacketType58
				packet = (PacketType58) packetCache[29];
				if(packet == null)
				{
					packet = new PacketType58();
					packetCache[29] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 59: // PacketType59
				packet = (PacketType59) packetCache[30];
				if(packet == null)
				{
					packet = new PacketType59();
					packetCache[30] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 61: // PacketType61
				packet = (PacketType61) packetCache[31];
				if(packet == null)
				{
					packet = new PacketType61();
					packetCache[31] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 62: // PacketType62
				packet = (PacketType62) packetCache[32];
				if(packet == null)
				{
					packet = new PacketType62();
					packetCache[32] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 63: // PacketType63
				packet = (PacketType63) packetCache[33];
				if(packet == null)
				{
					packet = new PacketType63();
					packetCache[33] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 64: // PacketType64
				packet = (PacketType64) packetCache[34];
				if(packet == null)
				{
					packet = new PacketType64();
					packetCache[34] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 65: // PacketType65
				packet = (PacketType65) packetCache[35];
				if(packet == null)
				{
					packet = new PacketType65();
					packetCache[35] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 67: // PacketType67
				packet = (PacketType67) packetCache[36];
				if(packet == null)
				{
					packet = new PacketType67();
					packetCache[36] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 68: // PacketType68
				packet = (PacketType68) packetCache[37];
				if(packet == null)
				{
					packet = new PacketType68();
					packetCache[37] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 69: // PacketType69
				packet = (PacketType69) packetCache[38];
				if(packet == null)
				{
					packet = new PacketType69();
					packetCache[38] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 70: // PacketServerAppInfo
				packet = (PacketServerAppInfo) packetCache[39];
				if(packet == null)
				{
					packet = new PacketServerAppInfo();
					packetCache[39] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 71: // PacketType71
				packet = (PacketType71) packetCache[40];
				if(packet == null)
				{
					packet = new PacketType71();
					packetCache[40] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 72: // PacketType72
				packet = (PacketType72) packetCache[41];
				if(packet == null)
				{
					packet = new PacketType72();
					packetCache[41] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 73: // PacketType73
				packet = (PacketType73) packetCache[42];
				if(packet == null)
				{
					packet = new PacketType73();
					packetCache[42] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 74: // PacketType74
				packet = (PacketType74) packetCache[43];
				if(packet == null)
				{
					packet = new PacketType74();
					packetCache[43] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			// Types 128 and 129 take the last two slots, 44 and 45.
			case 128:
				packet = (PacketPing) packetCache[44];
				if(packet == null)
				{
					packet = new PacketPing();
					packetCache[44] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			case 129:
				packet = (PacketType129) packetCache[45];
				if(packet == null)
				{
					packet = new PacketType129();
					packetCache[45] = packet;
				}
				try {
					packet.readFrom(reader);
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			// Slot 7 continues after type 18's slot 6, even though this case comes after slot
			// 45's.
			case 21:
				packet = (PacketType21) packetCache[7];
				if(packet == null)
				{
					packet = new PacketType21();
					packetCache[7] = packet;
				}
				// Same handling as the cases above: the failure is printed and rethrown.
				try { packet.readFrom(reader); } catch(IOException e) { e.printStackTrace(); throw e; }
				break;
			case 22:
				packet = (PacketType22) packetCache[8];
				if(packet == null)
				{
					packet = new PacketType22();
					packetCache[8] = packet;
				}
				try { packet.readFrom(reader); } catch(IOException e) { e.printStackTrace(); throw e; }
				break;
			case 23:
				packet = (PacketType23) packetCache[9];
				if(packet == null)
				{
					packet = new PacketType23();
					packetCache[9] = packet;
				}
				try { packet.readFrom(reader); } catch(IOException e) { e.printStackTrace(); throw e; }
				break;
			case 24:
				packet = (PacketOverrideCompressionAcknowledge) packetCache[10];
				if(packet == null)
				{
					packet = new PacketOverrideCompressionAcknowledge();
					packetCache[10] = packet;
				}
				try { packet.readFrom(reader); } catch(IOException e) { e.printStackTrace(); throw e; }
				break;
			case 25:
				packet = (PacketType25) packetCache[11];
				if(packet == null)
				{
					packet = new PacketType25();
					packetCache[11] = packet;
				}
				try { packet.readFrom(reader); } catch(IOException e) { e.printStackTrace(); throw e; }
				break;
			case 26:
				packet = (PacketType26) packetCache[12];
				if(packet == null)
				{
					packet = new PacketType26();
					packetCache[12] = packet;
				}
				try { packet.readFrom(reader); } catch(IOException e) { e.printStackTrace(); throw e; }
				break;
			case 27:
				packet = (PacketSetFrameSize) packetCache[13];
				if(packet == null)
				{
					packet = new PacketSetFrameSize();
					packetCache[13] = packet;
				}
				try { packet.readFrom(reader); } catch(IOException e) { e.printStackTrace(); throw e; }
				break;
			case 28:
				packet = (PacketType28) packetCache[14];
				if(packet == null)
				{
					packet = new PacketType28();
					packetCache[14] = packet;
				}
				try { packet.readFrom(reader); } catch(IOException e) { e.printStackTrace(); throw e; }
				break;
			case 31:
				// Type 31 takes slot 15, the last before type 33's slot 16.
				packet = (PacketSoftkeyEvent) packetCache[15];
				if(packet == null)
				{
					packet = new PacketSoftkeyEvent();
					packetCache[15] = packet;
				}
				try { packet.readFrom(reader); } catch(IOException e) { e.printStackTrace(); throw e; }
				break;
			// Any other type throws a plain Exception naming it, even though its header was read
			// cleanly. Callers can therefore tell an unknown type apart from short data, which
			// gives null.
			default:
				throw new Exception("Found unknown packet of type "+header.type);
		}
		// The returned object is this thread's cached instance. Keep or copy its fields before
		// parsing another packet of the same type on this thread.
		return packet;
	}

	/**
	 * The extension gets getLength minus the header size, the body size that parsePacket later
	 * adds back to the header size. For a ProtocolAcknowledgePacket that is 1, the status byte.
	 */
	public static byte[] encode(Packet packet)
	{
		// Get the header
		AppInfoHeader header = packet.getHeader();

		// Update content size in the header
		header.extension.setSize(packet.getLength() - header.getSize());

		// Set updated header
		packet.setHeader(header);

		// Get and reset the buffer
		ExposedBuffer outputStream = bufferCache.get();
		// One buffer per thread is reused by every encode. reset only sets the count to zero, so
		// the array past getLength bytes can hold bytes of an earlier packet or zeros.
		if(outputStream == null)
		{
			outputStream = new ExposedBuffer();
			bufferCache.set(outputStream);
		}

		// Reset the assured clean
		// cache of this thread
		outputStream.reset();

		// Then we'll create our writer
		PacketDataWriter writer = new PacketDataWriter(outputStream);

		// And write everything of our packet into
		// this output stream
		try
		{
			packet.writeTo(writer);
		}
		catch(IOException e)
		{
			// A write failure is only printed. encode still returns the buffer holding whatever
			// was written before it.
			e.printStackTrace();
		}

		// Return the stream's internal buffer without copying it
		return outputStream.getBuffer();
	}

	/** The stacks' name for {@link #encode}. */
	public static byte[] serialize(Packet packet)
	{
		// Same result as encode, including the per-thread array that the next encode overwrites.
		return encode(packet);
	}
}
