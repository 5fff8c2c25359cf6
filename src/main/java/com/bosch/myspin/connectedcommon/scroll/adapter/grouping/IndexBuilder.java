/*
 * Sorts labeled items into alphabetical buckets with the ICU AlphabeticIndex: group builds a fresh
 * index, adds each item under its label and hands the index to GroupBuilder. The index starts from
 * English labels and adds the labels of every available locale that buildLocaleMap keeps. That
 * choice depends on the user's locale list through detectScript, so Chinese-script locales are
 * left out when Japanese comes first.
 */
package com.bosch.myspin.connectedcommon.scroll.adapter.grouping;

import android.icu.text.AlphabeticIndex;
import android.os.LocaleList;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class IndexBuilder<T extends Labeled> {
  private enum ScriptKind {
    JAPANESE,
    HAN
  }

  /**
   * Groups are listed as the other groups, then the bucket groups, then the single special group,
   * and each is logged.
   */
  private List<Group<T>> buildGroups(final AlphabeticIndex<IndexedItem<T>> index) {
    final GroupBuilder<T> groupBuilder = new GroupBuilder<>(index);
    final ArrayList<Group<T>> groups = new ArrayList<>();
    groups.addAll(groupBuilder.getOtherGroups());
    groups.addAll(groupBuilder.getBucketGroups());
    groups.add(groupBuilder.getSpecialGroup());

    for (final Group<T> g : groups) {
      Log.d("MS:Index", g.toString());
    }
    return groups;
  }

  private boolean isHanScript(final Locale locale) {
    if (isJapanese(locale)) {
      return false;
    }
    return (locale.getLanguage().equals(Locale.CHINESE.getLanguage()))
        || locale.getScript().startsWith("Han");
  }

  private boolean isJapanese(final Locale locale) {
    return locale.getLanguage().equals(Locale.JAPANESE.getLanguage());
  }

  private AlphabeticIndex<IndexedItem<T>> createIndex() {
    final AlphabeticIndex<IndexedItem<T>> index = new AlphabeticIndex<>(Locale.ENGLISH);
    // Raises the cap on labels, which ICU otherwise thins out when many locales contribute.
    index.setMaxLabelCount(10000);
    index.setInflowLabel("... Inflow ...");
    index.setOverflowLabel("... Overflow ...");
    index.setUnderflowLabel("... Underflow ...");

    final HashMap<String, Locale> localesWithScript = buildLocaleMap();

    for (final Locale locale : localesWithScript.values()) {
      index.addLabels(locale);
    }

    Log.d("MS:Index", "Added : " + localesWithScript.size() +
        " languages/script resulting in " + index.getBucketCount() + " buckets (including " +
        "in-/over-/underflow)");

    final StringBuilder sb = new StringBuilder();
    boolean needsComma = false;
    // Keys are sorted only so the logged list reads in a stable order.
    final List<String> keys = new ArrayList<>(localesWithScript.keySet());
    Collections.sort(keys);
    for (final String lang : keys) {
      if (needsComma) {
        sb.append(", ");
      }
      else
        needsComma = true;
      sb.append(lang);
    }
    Log.d("MS:Index", "Languages/Scripts: {" + sb.toString() + "}");

    return index;
  }

  /**
   * Keys are the language, or the language plus "__#" plus the script, and the first accepted
   * locale per key wins. A scripted locale also drops any plain-language entry already stored, so
   * seeing "zh" and then a locale with script Hans leaves only the key "zh__#Hans".
   */
  private HashMap<String, Locale> buildLocaleMap() {
    final ScriptKind targetScript = detectScript();
    Log.d("MS:Index", "Prepare Index in " + targetScript);

    final HashMap<String, Locale> localesWithScript = new HashMap<>();
    for (final Locale locale : Locale.getAvailableLocales()) {
      final String language = locale.getLanguage();
      final String script = locale.getScript();

      final StringBuilder languageScript = new StringBuilder(language);
      if (!script.isEmpty()) {
        languageScript.append("__#").append(script);
        localesWithScript.remove(language);
      }
      final String languageScriptString = languageScript.toString();

      if (!localesWithScript.containsKey(languageScriptString)) {
        if (acceptsLocale(locale, targetScript)) {
          localesWithScript.put(languageScriptString, locale);
        }
      }
    }
    return localesWithScript;
  }

  public List<Group<T>> group(final List<IndexedItem<T>> items) {
    final AlphabeticIndex<IndexedItem<T>> index = createIndex();
    for (final IndexedItem<T> item : items) {
      index.addRecord(item.getLabel(), item);
    }
    return buildGroups(index);
  }

  /**
   * Walks the adjusted default locale list and returns on the first Japanese or Han-script match.
   * A list with neither, such as only English, also yields HAN.
   */
  public ScriptKind detectScript() {
    final LocaleList locales = LocaleList.getAdjustedDefault();
    for (int i = 0; i < locales.size(); i++) {
      final Locale locale = locales.get(i);
      if (isJapanese(locale)) {
        return ScriptKind.JAPANESE;
      }
      if (isHanScript(locale)) {
        return ScriptKind.HAN;
      }
    }

    return ScriptKind.HAN;
  }

  /**
   * Under JAPANESE, locales whose language is Chinese or whose script starts with Han are refused;
   * under HAN every locale is accepted.
   */
  public boolean acceptsLocale(final Locale locale, final ScriptKind targetScript) {
    if (targetScript == ScriptKind.JAPANESE) {
      return !isHanScript(locale);
    }
    return true;
  }
}
