package unnamed;

/**
 * Stand-in for the constraint-layout solver's ResolutionAnchor, under the obfuscated name that
 * {@link ConstraintAnchor} calls: e = reset, which forgets the resolved position.
 */
public class ResolutionAnchor {
    final ConstraintAnchor anchor;
    ResolutionAnchor resolvedTarget;
    float resolvedOffset;

    public ResolutionAnchor(ConstraintAnchor anchor) {
        this.anchor = anchor;
    }

    public void e() {
        resolvedTarget = null;
        resolvedOffset = 0;
    }
}
