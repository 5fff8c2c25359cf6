/*
 * Callback that tells a settings list to rebuild after a display setting changes.
 */
package com.bosch.myspin.disconnected.launcher.settings;

interface LanguageChangeListener {
    void onLanguageChanged();
}
