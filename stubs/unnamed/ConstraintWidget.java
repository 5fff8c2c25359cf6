package unnamed;

/**
 * Stand-in for the constraint-layout solver's ConstraintWidget, under the obfuscated names that
 * {@link ConstraintAnchor} calls: C = visibility (8 is GONE), I = baseline allowed, n = debug name.
 */
public class ConstraintWidget {
    protected int visibility;
    protected boolean baselineAllowed;
    protected String debugName;

    public int C() {
        return visibility;
    }

    public boolean I() {
        return baselineAllowed;
    }

    public String n() {
        return debugName;
    }
}
