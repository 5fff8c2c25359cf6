/*
 * Holds a fixed list of keyboard apps, each named by package and paired with the language codes it
 * types. getKeyboards hands out a copy of the list, so callers can't change which entries it
 * holds.
 */
package unnamed;

/**
 * The car keyboards, each an app of its own, with the languages each one types.
 */
public final class KeyboardCatalog {

    /** One car keyboard. */
    public static final class Entry {
        private final String packageName;
        private final String[] languages;

        /**
         * Varargs, so one app can cover several languages, as the entry for "ru" and "uk" does.
         */
        Entry(String packageName, String... languages) {
            this.packageName = packageName;
            this.languages = languages;
        }

        public String getPackageName() {
            return packageName;
        }

        public String[] getLanguages() {
            return languages;
        }
    }

    private static final Entry[] KEYBOARDS = {
        new Entry("com.bosch.myspin.keyboard.en", "en"),
        new Entry("com.bosch.myspin.keyboard.de", "de"),
        new Entry("com.bosch.myspin.keyboard.fr", "fr"),
        new Entry("com.bosch.myspin.keyboard.es", "es"),
        new Entry("com.bosch.myspin.keyboard.it", "it"),
        new Entry("com.bosch.myspin.keyboard.pt", "pt"),
        new Entry("com.bosch.myspin.keyboard.nl", "nl"),
        new Entry("com.bosch.myspin.keyboard.ru", "ru", "uk"),
        new Entry("com.bosch.myspin.keyboard.tr", "tr"),
        new Entry("com.bosch.myspin.keyboard.zh", "zh-Hans"),
        new Entry("com.bosch.myspin.keyboard.ja", "ja"),
        new Entry("com.bosch.myspin.keyboard.ko", "ko"),
        new Entry("com.bosch.myspin.keyboard.ar", "ar"),
    };

    private KeyboardCatalog() {
    }

    public static Entry[] getKeyboards() {
        // The copy is shallow: every caller shares the Entry objects and the arrays returned by
        // getLanguages.
        return KEYBOARDS.clone();
    }
}
