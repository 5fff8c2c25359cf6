package com.bosch.myspin.launcherlib;

import android.graphics.drawable.Drawable;

/**
 * The icon of an app, as {@link AppDescriptor#getConnectionStatus()} returns it.
 */
public interface AppIcon {
    Drawable getIcon();
}
