package unnamed;

/**
 * Stand-in for the constraint-layout solver's Cache, under the name that {@link ConstraintAnchor}
 * takes; no caller uses a member of it.
 */
public class ResolutionRequest {
}
