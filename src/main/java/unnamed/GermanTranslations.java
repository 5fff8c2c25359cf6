/*
 * Supplies German strings for translation ids. The constructor fills a private map with one list
 * per id and fixes the locale to Locale.GERMAN. getTranslations reads that map, and getTranslation
 * hands this object to the Translations interface's shared default logic.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class GermanTranslations implements Translations {
    private final HashMap<TranslationId, List<String>> translations = new HashMap<>();
    private final Locale locale;

    public GermanTranslations() {
        translations.put(TranslationId.WAY_POINT_REACHED, CollectionsKt.listOf("Zwischenziel erreicht"));
        Locale locale = Locale.GERMAN;
        Intrinsics.checkNotNullExpressionValue(locale, "Locale.GERMAN");
        this.locale = locale;
    }

    @Override
    public Locale getLocale() {
        return this.locale;
    }

    @Override
    public String getTranslation(TranslationId translationIdentifier) {
        Intrinsics.checkNotNullParameter(translationIdentifier, "translationIdentifier");
        return Translations.Defaults.getTranslation(this, translationIdentifier);
    }

    @Override
    public List<String> getTranslations(TranslationId translationIdentifier) {
        Intrinsics.checkNotNullParameter(translationIdentifier, "translationIdentifier");
        List<String> list = this.translations.get(translationIdentifier);
        // An id with no entry, which is every id except WAY_POINT_REACHED, yields an empty list
        // instead of null.
        return list == null ? CollectionsKt.emptyList() : list;
    }
}
