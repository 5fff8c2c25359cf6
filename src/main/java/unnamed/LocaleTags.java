package unnamed;

import java.util.Locale;

/**
 * The key under which an app's localized title is stored in its extras: the BCP 47 tag of a
 * locale, such as "en-US".
 */
public final class LocaleTags {

    private LocaleTags() {
    }

    public static String toTag(Locale locale) {
        return locale.toLanguageTag();
    }
}
