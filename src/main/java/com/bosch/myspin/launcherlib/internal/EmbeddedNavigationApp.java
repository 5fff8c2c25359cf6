/*
 * Fixed descriptor for the embedded navigation: always virtual, with a constant package name,
 * empty name and identifier, and installed only while ProtocolHolder reports availability, checked
 * anew on each call.
 */
package com.bosch.myspin.launcherlib.internal;

import unnamed.ProtocolHolder;

class EmbeddedNavigationApp extends AppEntry {
    @Override
    public boolean isInstalled() {
        return ProtocolHolder.getInstance().isAvailable();
    }

    @Override
    public boolean isVirtual() {
        return true;
    }

    @Override
    public String getPackageName() {
        return "#EMBEDDED_NAVIGATION";
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getIdentifier() {
        return "";
    }


}
