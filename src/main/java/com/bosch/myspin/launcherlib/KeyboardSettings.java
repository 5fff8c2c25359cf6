package com.bosch.myspin.launcherlib;

import java.util.Collection;
import java.util.Set;

import unnamed.ConnectionStateException;

/**
 * The car keyboards: which are installed and which the car may use.
 */
public interface KeyboardSettings {
    Collection<AppItem> getInstalledKeyboards();

    void setActiveKeyboards(Set<AppItem> keyboards) throws ConnectionStateException;
}
