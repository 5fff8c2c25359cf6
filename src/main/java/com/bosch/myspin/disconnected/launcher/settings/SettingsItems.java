package com.bosch.myspin.disconnected.launcher.settings;

import android.graphics.drawable.Drawable;

/**
 * The rows of the app settings list.
 */
public final class SettingsItems {

    private SettingsItems() {
    }

    /** A row with a title and a subtitle. */
    public static class Item {
        private final String title;
        private final String subtitle;

        public Item(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /** A row that also shows a value and an icon. */
    public static class IconItem extends Item {
        private final String value;
        private final Drawable icon;

        public IconItem(String title, String value, String subtitle, Drawable icon) {
            super(title, subtitle);
            this.value = value;
            this.icon = icon;
        }

        public String getValue() {
            return value;
        }

        public Drawable getIcon() {
            return icon;
        }
    }
}
