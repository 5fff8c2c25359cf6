package unnamed;

/**
 * The header of the {@link PacketCodec} packets: the same form as every family's header.
 */
public class CapabilitiesHeader extends AppInfoHeader {
}
