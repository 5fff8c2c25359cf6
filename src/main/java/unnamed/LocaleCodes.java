package unnamed;

import java.util.Locale;

/**
 * The codes under which the cloud configuration keys its texts per locale.
 */
public final class LocaleCodes {

    private LocaleCodes() {
    }

    /**
     * @return the key of an app's localized label: the locale's tag, as for the titles
     */
    public static String getKey(Locale locale) {
        return LocaleTags.toTag(locale);
    }

    public static String getLanguage(Locale locale) {
        return locale.getLanguage();
    }
}
