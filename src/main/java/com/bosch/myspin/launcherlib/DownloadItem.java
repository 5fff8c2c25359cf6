/*
 * Describes one downloadable entry: name, URL, size, version, description, its cache and target
 * files, and settable enabled, hidden and pinned flags. Items are Comparable, so lists of them can
 * be sorted. Priority maps the integer levels 1 to 4 onto named constants.
 */
package com.bosch.myspin.launcherlib;

import java.io.File;

public interface DownloadItem extends Comparable<DownloadItem> {

    enum Priority {
        LOW(1),
        NORMAL(2),
        HIGH(3),
        URGENT(4);

        /**
         * The integer level, from 1 for LOW up to 4 for URGENT, which fromValue matches against.
         */
        private int value;

        Priority(int value) {
            this.value = value;
        }

        /**
         * Scans the four constants in order. For example, fromValue(3) returns HIGH, while 0 or 5
         * matches none and throws IllegalArgumentException instead of returning null.
         */
        public static Priority fromValue(int value) {
            Priority[] values = Priority.values();
            for (Priority priority : values) {
                if (priority.value == value) {
                    return priority;
                }
            }
            throw new IllegalArgumentException("The given value is not connected to any enum value.");
        }
    }

    String getName();

    String getUrl();

    File getCacheFile();

    long getSize();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isHidden();

    void setHidden(boolean hidden);

    boolean isPinned();

    void setPinned(boolean pinned);

    File getFile();

    String getDescription();

    String getVersion();

}
