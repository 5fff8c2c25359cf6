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

    /** The compression the client asked for since (packet 23); 0 for none. */
    private int compressionOverride;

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
        name = packet.name.getValue();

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

    public int getProtocolVersionMajor() {
        return protocolMajor;
    }

    public int getProtocolVersionMinor() {
        return protocolMinor;
    }

    public int getProtocolVersionRevision() {
        return protocolPatch;
    }

    public Frame getScreen(int id) {
        return getFrame(id);
    }

    /** @return the number of pixel rows of the given screen. */
    public int getRowCount(int screenId) {
        return getFrame(screenId).getHeight();
    }

    public int getPixelFormat() {
        return columnCount;
    }

    public int getPixelEndianness() {
        return rowCount;
    }

    public int getPixelEndianess() {
        return getPixelEndianness();
    }

    public int getSupportedCompression() {
        return compressionType;
    }

    public int getCompressionOverride() {
        return compressionOverride;
    }

    public void setCompressionOverride(int compressionOverride) {
        this.compressionOverride = compressionOverride;
    }

    public static String getCompressionName(int compressionType) {
        return describeCompression(compressionType);
    }

    /*
     * The capability bits: 0x01 phone call, 0x02 route guidance, 0x04 position information, 0x08
     * audio handling, 0x10 push-to-talk (0x1f: all of them); then the vehicle: 0x20 needs focus
     * control, 0x40 two-wheeler, 0x80 other vehicle, 0x100 focus keys come as key events; bits
     * 0x600 the focus control capability (0 to 3).
     */

    public boolean hasPhoneCallCapability() {
        return canInitiatePhoneCall();
    }

    public boolean hasRouteGuidanceCapability() {
        return canStartRouteGuidance();
    }

    public boolean hasPositionInformationCapability() {
        return (baseHeight & 0x04) > 0;
    }

    public boolean hasAudioHandlingCapability() {
        return (baseHeight & 0x08) > 0;
    }

    public boolean hasPttCapability() {
        return (baseHeight & 0x10) > 0;
    }

    public boolean requiresFocusControl() {
        return (baseHeight & 0x20) > 0;
    }

    public boolean isTwoWheeler() {
        return (baseHeight & 0x40) > 0;
    }

    public boolean isOtherVehicle() {
        return (baseHeight & 0x80) > 0;
    }

    public boolean usesKeyEventsForFocus() {
        return (baseHeight & 0x100) > 0;
    }

    public int getFocusControlCapability() {
        return (baseHeight >> 9) & 0x3;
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
    private static String describeCompression(final int compressionType) {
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
