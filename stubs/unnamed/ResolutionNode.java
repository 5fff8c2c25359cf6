package unnamed;

/**
 * Stand-in for the constraint-layout solver's SolverVariable, under the obfuscated names that
 * {@link ConstraintAnchor} uses: {@code a} = its type, d = reset, which clears the computed value.
 */
public class ResolutionNode {
    public enum a {
        UNRESTRICTED, CONSTANT, SLACK, ERROR, UNKNOWN
    }

    final a type;
    final String prefix;
    float computedValue;

    public ResolutionNode(a type, String prefix) {
        this.type = type;
        this.prefix = prefix;
    }

    public void d() {
        computedValue = 0;
    }
}
