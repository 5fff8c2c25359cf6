/*
 * Holds one catalog text with its language code and an optional variant. Two texts are equal only
 * when code, text and variant all match, and nulls compare equal to nulls.
 */
package unnamed;

import java.util.Objects;

/**
 * A text of the catalog in one language (and variant).
 */
public class LocalizedText {

    private final String code;
    private final String text;
    /**
     * The only mutable field, yet part of equals and hashCode: changing it on a text already held
     * in a hash set or map key leaves it in the wrong bucket.
     */
    private String variant;

    public LocalizedText(String code, String text) {
        this.code = code;
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    /**
     * The instanceof check also returns false for null.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocalizedText)) {
            return false;
        }
        LocalizedText that = (LocalizedText) o;
        return Objects.equals(code, that.code)
                && Objects.equals(text, that.text)
                && Objects.equals(variant, that.variant);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, text, variant);
    }
}
