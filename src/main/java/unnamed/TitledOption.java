/*
 * Holds a display label and its OptionKind, both set by the package-private constructor and only
 * read through getters.
 */
package unnamed;

public class TitledOption {

    private String label;
    private OptionKind kind;

    TitledOption(String label, OptionKind kind) {
        this.label = label;
        this.kind = kind;
    }

    public String getLabel() {
        return label;
    }

    public OptionKind getKind() {
        return kind;
    }

    public enum OptionKind {
        V2, V3
    }
}
