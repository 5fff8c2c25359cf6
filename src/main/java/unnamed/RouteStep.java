package unnamed;

/**
 * One step of a path that a {@link PathIterator} walks.
 */
public interface RouteStep {
}
