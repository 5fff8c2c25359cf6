/*
 * Immutable value holder that keeps an icon, title, banner and order given once at construction
 * and returns the icon and title through the AppIcon interface.
 */
package com.bosch.myspin.launcherlib.internal;

import android.graphics.drawable.Drawable;

import com.bosch.myspin.launcherlib.AppIcon;

class AppIconData implements AppIcon {

    private final Drawable icon;
    private final String title;
    private final Drawable banner;
    private final int order;


    AppIconData(final Drawable icon,
                final String title,
                final Drawable banner,
                final int order) {
        this.icon = icon;
        this.title = title;
        this.banner = banner;
        this.order = order;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
