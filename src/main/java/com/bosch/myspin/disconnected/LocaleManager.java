package com.bosch.myspin.disconnected;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.List;
import java.util.Locale;

class LocaleManager {

  private final List<String> supportedLanguages;

  LocaleManager(final List<String> supportedLanguages) {
    this.supportedLanguages = supportedLanguages;
  }

  /**
   * Moves the locale to the front of the list and applies the result as both the process default
   * and the resource configuration. For example, "de-DE,en-US,fr-FR" with en-US becomes
   * "en-US,de-DE,fr-FR".
   */
  void applyLocale(final Context context, final Locale locale, final LocaleList localeList) {
    final String languageTag = locale.toLanguageTag();
    // The list is wrapped in commas so that only a whole tag is removed; any ",," is collapsed.
    String updatedLocaleTag = ("," + localeList.toLanguageTags() + ",").replace("," + languageTag + ",", ",").replace(",,", ",");
    // The wrapping leaves a leading comma.
    if (updatedLocaleTag.startsWith(",")) {
      updatedLocaleTag = updatedLocaleTag.substring(1);
    }
    final String localeTag = languageTag + "," + updatedLocaleTag;

    final LocaleList appLocales = LocaleList.forLanguageTags(localeTag);
    LocaleList.setDefault(appLocales);
    final Configuration config = context.getResources().getConfiguration();
    config.setLocales(appLocales);
    context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
  }

  boolean isSupported(final Locale locale) {
    // Entries are either a plain language or a "language-r<COUNTRY>" resource qualifier
    return supportedLanguages.contains(locale.getLanguage()) || supportedLanguages.contains(locale.getLanguage() + "-r" + locale.getCountry());
  }

}
