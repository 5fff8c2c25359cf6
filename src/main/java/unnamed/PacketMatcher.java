package unnamed;

/**
 * A predicate that decides whether a given Packet is accepted.
 */
public interface PacketMatcher {
    boolean matches(Packet packet);
}
