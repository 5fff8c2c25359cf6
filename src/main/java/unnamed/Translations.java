package unnamed;

import java.util.List;
import java.util.Locale;

/**
 * The texts of one language: each id may have several wordings.
 */
public interface Translations {

    Locale getLocale();

    /** The first wording of the id, or null when the language has none. */
    String getTranslation(TranslationId translationIdentifier);

    /** Every wording of the id; empty when the language has none. */
    List<String> getTranslations(TranslationId translationIdentifier);

    /** The shared behaviour that implementations delegate to. */
    final class Defaults {
        private Defaults() {
        }

        public static String getTranslation(Translations translations, TranslationId translationIdentifier) {
            List<String> wordings = translations.getTranslations(translationIdentifier);
            return wordings.isEmpty() ? null : wordings.get(0);
        }
    }
}
