package unnamed;

import java.util.Locale;

/**
 * Language codes as the car keyboards name them.
 */
public final class LanguageCodes {

    private LanguageCodes() {
    }

    public static String toKeyboardLanguage(Locale locale) {
        return locale.getLanguage();
    }
}
