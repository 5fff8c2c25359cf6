package unnamed;

/**
 * Type 68 packet: custom data the phone sends to the head unit, as parsed back from the wire.
 */
public class PacketType68 extends PacketType122 {
}
