package unnamed;

/**
 * The texts that a {@link Translations} set holds, by meaning.
 */
public enum TranslationId {
    WAY_POINT_REACHED
}
