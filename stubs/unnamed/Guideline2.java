package unnamed;

/**
 * Stand-in for the constraint-layout solver's Guideline, under the name that
 * {@link ConstraintAnchor} checks for.
 */
public class Guideline2 extends ConstraintWidget {
}
