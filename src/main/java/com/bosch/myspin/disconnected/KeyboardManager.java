/*
 * Chooses a default on-screen keyboard for the launcher from the installed keyboards. The locale
 * comes from the current input method subtype or the default locale, and it is matched against the
 * languages each catalog entry lists for its package. The chosen keyboard becomes the only active
 * one, unless the user has already picked a keyboard.
 */
package com.bosch.myspin.disconnected;

import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import com.bosch.myspin.launcherlib.AppItem;
import com.bosch.myspin.launcherlib.MySpinLauncher;
import unnamed.ConnectionStateException;
import unnamed.KeyboardCatalog;
import unnamed.LanguageCodes;

class KeyboardManager {

  /**
   * Returns null when there is no subtype or its language tag is empty, which makes the caller
   * fall back to the default locale.
   */
  private Locale getSubtypeLocale(final InputMethodSubtype subtype) {
    if (subtype != null) {
      final String languageTag = subtype.getLanguageTag();
      if (!languageTag.isEmpty()) {
        return Locale.forLanguageTag(languageTag);
      }
    }
    return null;
  }

  private AppItem findKeyboardFor(final Context applicationContext) {
    final InputMethodManager imm = ((InputMethodManager) applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE));
    final InputMethodSubtype subType = imm.getCurrentInputMethodSubtype();
    Locale locale = getSubtypeLocale(subType);
    AppItem localeSpecificApp = null;
    AppItem fallbackKeyboard = null;

    if (locale == null) {
      locale = Locale.getDefault();
    }

    if (locale != null) {
      // Armenian, Belarusian and Kazakh are mapped to Russian before the lookup.
      if (locale.getLanguage().equals("hy") || locale.getLanguage().equals("be") || locale.getLanguage().equals("kk")) {
        locale = new Locale("ru");
      }

      final KeyboardCatalog.Entry[] keyboards = KeyboardCatalog.getKeyboards();
      final String targetLocale = LanguageCodes.toKeyboardLanguage(locale);

      final Collection<AppItem> keyboardItems = MySpinLauncher.getInstance().getApi().getKeyboardSettings().getInstalledKeyboards();
      // Every installed keyboard is checked, so the last one matching the language wins, and the
      // package named below is remembered as the fallback used when nothing matches.
      for (final AppItem item : keyboardItems) {
        if (matchesLocale(item, targetLocale, keyboards)) {
          localeSpecificApp = item;
        }

        if (item.getPackageName().equals("com.bosch.myspin.keyboard.en")) {
          fallbackKeyboard = item;
        }
      }

      if(localeSpecificApp != null) {
        return  localeSpecificApp;
      }
    }

    return fallbackKeyboard;
  }

  /**
   * True when a catalog entry with the item's package lists the target language; "zh-Hans" entries
   * count as "zh".
   */
  private boolean matchesLocale(final AppItem item, final String myLocale, final KeyboardCatalog.Entry[] keyboards) {
    for (final KeyboardCatalog.Entry keyboard : keyboards) {
      if (item.getPackageName().equals(keyboard.getPackageName())) {
        final String[] languages = keyboard.getLanguages();
        for (String locale : languages) {
          if (locale.equals("zh-Hans")) {
            locale = "zh";
          }
          if (myLocale.equals(locale)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  void setDefaultKeyboard(final Context applicationContext) {
    // Skipped once the user has chosen a keyboard; a failed connection is only logged.
    if (!AppPreferences.getInstance(applicationContext).isUserSelectedKeyboard()) {
      final AppItem defaultKeyboard = findKeyboardFor(applicationContext);
      if (defaultKeyboard != null) {
        final Set<AppItem> activeKeyboards = new HashSet<>();
        activeKeyboards.add(defaultKeyboard);
        try {
          MySpinLauncher.getInstance().getApi().getKeyboardSettings().setActiveKeyboards(activeKeyboards);
        } catch (final ConnectionStateException e) {
          Log.e("MySpin:KeyboardManager", "Default keyboard couldn't be set: " + e.getMessage());
        }
      }
    }
  }

}
