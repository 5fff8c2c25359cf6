package unnamed;

import android.graphics.Point;

/**
 * Class representing information about the client capabilities and data.
 */
public class ClientData extends FrameSource {
    /**
     * The compression type the client is using
     */
    private int compressionType;

    /**
     * Constructor.
     * 
     * @param clientProtocolVersion
     *            the PacketClientProtocolVersion received from the client.
     */
    ClientData(final PacketClientProtocolVersion clientProtocolVersion) {
        super(clientProtocolVersion.clientInfo.major.getValue(), clientProtocolVersion.clientInfo.minor.getValue(),
                clientProtocolVersion.clientInfo.patch.getValue());
    }


    /**
     * Copies only the protocol version; the other fields stay at defaults until readFrom().
     */
    ClientData(final BaseSource clientScreens) {
        super(clientScreens.getMajorVersion(), clientScreens.getMinorVersion(), clientScreens.getPatchVersion());
    }

    /**
     * Loads the given options.
     *
     * @param packet
     *            the PacketClientProtocolOptions received from the client.
     */
    public void readFrom(final PacketClientProtocolOptions packet) {
        if (packet == null) {
            throw new IllegalArgumentException("packet is null!");
        }
        // The inherited fields are reused. columnCount holds the pixel format, rowCount the pixel
        // endianness and baseHeight the capability bits, and toString() decodes them that way.
        name = packet.name.asString();

        compressionType = packet.compressionType;

        columnCount = packet.pixelFormat;
        rowCount = packet.pixelEndianness;

        baseHeight = packet.capabilities.value;
        final int width = packet.width.getValue();
        final int height = packet.height.getValue();

        // Frame 0 gets the client's width and height together with the local display size.
        final Point displaySize = ScreenUtils.getScreenSize(CoreClientApi.getInstance().getDisplay(), 0, 0);
        final int displayWidth = displaySize.x;
        final int displayHeight = displaySize.y;

        this.width = width;
        this.height = height;


        frames.append(0, new Frame(0, width, height, displayWidth, displayHeight));
    }

    /**
     * @return the _compressionType
     */
    public int getCompressionType() {
        return compressionType;
    }

    /**
     * @return the canInitiatePhonecall
     */
    boolean canInitiatePhoneCall() {
        // Capability bit 0x01 means phone calls can be initiated; bit 0x02 below means route
        // guidance can be started.
        return (baseHeight & 0x01) > 0;
    }

    /**
     * @return the canStartRouteGuidance
     */
    boolean canStartRouteGuidance() {
        return (baseHeight & 0x02) > 0;
    }

    /**
     * Describe the given capabilities integer in terms of capabilities
     *
     * @param capabilities capabilities field
     * @return String describing the capabilities
     */
    private String describeCapabilities(final int capabilities) {
        // Only 0 and exactly 0x1f get a summary word. Otherwise only bits 0x01 and 0x02 are named,
        // each followed by "; ". For example, 3 gives "InitiatePhoneCall; StartRouteGuidance; ",
        // while 4 gives an empty string.
        if (capabilities == 0) {
            return "None";
        }
        if (capabilities == 0x1f) {
            return "All";
        }
        String s = "";
        if ((capabilities & 0x01) > 0) {
            s += "InitiatePhoneCall; ";
        }
        if ((capabilities & 0x02) > 0) {
            s += "StartRouteGuidance; ";
        }
        return s;
    }


    /**
     * Describe the given compression type - map e.g. 2 to ZLIB
     *
     * @param compressionType compressionType
     * @return String representing the compression type
     */
    private String describeCompression(final int compressionType) {
        // Unknown codes are reported with their number instead of throwing, so toString() never
        // fails on odd client values.
        switch (compressionType) {
            case 0:
                return "NONE";
            case 1:
                return "JPEG";
            case 2:
                return "ZLIB";

            default:
                return "UNKNOWN_COMPRESSION_TYPE: [" + compressionType + "]";
        }
    }

    /**
     * Describe the given pixel endianness - map e.g. 1 to BigEndian
     *
     * @param pixelEndianness pixel endianness field
     * @return String representing the pixel endianness
     */
    private String describeEndianness(final int pixelEndianness) {
        switch (pixelEndianness) {
            case 1:
                return "BigEndian";
            case 2:
                return "LittleEndian";

            default:
                return "UNKNOWN_PIXELENDIANESS: [" + pixelEndianness + "]";
        }
    }

    /**
     * Describe the given pixel format - map e.g. 4 to RGBA888
     *
     * @param pixelFormat pixel format
     * @return String representing the pixelFormat
     */
    private String describePixelFormat(final int pixelFormat) {
        switch (pixelFormat) {
            case 2:
                return "RGB565";
            case 3:
                return "ARGB8888";
            case 4:
                return "RGBA888";

            default:
                return "UNKNOWN_PIXEL_FORMAT: [" + pixelFormat + "]";
        }
    }

    /**
     * @return true if the client supports this screen configuration.
     */
    boolean isSupported() {
        // Every configuration is accepted.
        return true;
    }

    @Override
    public String toString() {
        return "ClientData [_protocolVersion=" + protocolMajor + "." + protocolMinor
                + "." + protocolPatch + "_name=" + name + ",_clientScreens=" + frames + ", _compressionType=" + describeCompression(compressionType)
                + ", _pixelFormat=" + describePixelFormat(columnCount) + ", _pixelEndianness="
                + describeEndianness(rowCount) + ", _capabilities=" + describeCapabilities(baseHeight) + "]";
    }
}
