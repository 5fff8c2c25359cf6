/*
 * Picks localized labels and builds locale tags. getLocalizedString walks the supported locales in
 * order and returns the first non-null label stored under a locale's key, falling back to
 * defaultValue. getLocaleTag joins the language tag and the country with a hyphen; getLanguageTag
 * adds the script only for Chinese, giving for example zh-Hant-TW.
 */
package unnamed;

import com.bosch.myspin.disconnected.MySpinApplication;

import java.util.Locale;
import java.util.Map;

public class LocaleUtils {

    public static String getLocalizedString(Map<String, String> labels, String defaultValue) {
        String label = null;
        for (Locale locale : MySpinApplication.getSupportedLocales()) {
            String localeStr = LocaleCodes.getKey(locale);
            if (labels.containsKey(localeStr)) {
                label = labels.get(localeStr);
                if (label != null) {
                    break;
                }
            }
        }
        if (label == null) {
            label = defaultValue;
        }
        return label;
    }

    /**
     * An empty country leaves a trailing hyphen.
     */
    public static String getLocaleTag(Locale locale) {
        return getLanguageTag(locale) + "-" + locale.getCountry();
    }

    public static String getLanguageTag(Locale locale) {
        String language = LocaleCodes.getLanguage(locale);
        if (language.equals(Locale.CHINESE.getLanguage()) && !locale.getScript().isEmpty()) {
            language += "-" + locale.getScript();
        }
        return language;
    }
}
