package unnamed;

/**
 * Where the steps that a {@link PathIterator} walks come from.
 */
public interface PathSource {
}
