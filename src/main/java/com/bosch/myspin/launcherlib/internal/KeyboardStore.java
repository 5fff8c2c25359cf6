/*
 * Finds which catalog keyboards are installed on the phone and stores the set the car may use
 * through SettingsManager. ServiceLauncher.start reads that set into its start extras, which is
 * why the set may only change while no car is connected.
 */
package com.bosch.myspin.launcherlib.internal;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bosch.myspin.launcherlib.AppItem;
import com.bosch.myspin.launcherlib.KeyboardSettings;
import com.bosch.myspin.serversdk.MySpinLauncherSDK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import unnamed.ConnectionStateException;
import unnamed.KeyboardCatalog;

/**
 * The car keyboards of {@link KeyboardCatalog} that are installed, and the ones the car may use,
 * which the MySpinService gets at its start.
 */
class KeyboardStore implements KeyboardSettings {

    private final Context context;

    KeyboardStore(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Collection<AppItem> getInstalledKeyboards() {
        List<AppItem> installed = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        // getPackageInfo throws NameNotFoundException for a package that is not installed, so only
        // installed entries reach the list, in catalog order.
        for (KeyboardCatalog.Entry keyboard : KeyboardCatalog.getKeyboards()) {
            try {
                packageManager.getPackageInfo(keyboard.getPackageName(), 0);
                installed.add(new Keyboard(keyboard.getPackageName()));
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return installed;
    }

    @Override
    public void setActiveKeyboards(Set<AppItem> keyboards) throws ConnectionStateException {
        // Rejected while connected, because the running service got its keyboard list when it
        // started.
        if (MySpinLauncherSDK.getInstance().isConnected()) {
            throw new ConnectionStateException("You must not set the keyboards during an established connection!");
        }
        // Only package names are stored, so keyboards sharing a package collapse into one entry.
        Set<String> packageNames = new HashSet<>();
        for (AppItem keyboard : keyboards) {
            packageNames.add(keyboard.getPackageName());
        }
        SettingsManager.getInstance(context).setActiveKeyboards(packageNames);
    }

    /**
     * Equality and hash both use the package name alone, so two Keyboard objects for the same
     * package are interchangeable in sets such as the one setActiveKeyboards gets.
     */
    private static final class Keyboard implements AppItem {
        private final String packageName;

        Keyboard(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public String getPackageName() {
            return packageName;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Keyboard && Objects.equals(packageName, ((Keyboard) other).packageName);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(packageName);
        }
    }
}
