package com.bosch.myspin.virtualapps.calendar.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A row of a calendar list with an avatar: a photo, else initials on a circle, else a fallback
 * image. A disabled row shows dimmed and cannot be chosen.
 */
public interface CalendarItem {

    long getId();

    String getTitle();

    /** The contact whose photo the avatar shows, or null. */
    Uri getAvatarSource();

    /** Up to two initials shown without a photo, or null. */
    String getAvatarText();

    /** The image shown without photo and initials, or null for the placeholder. */
    Bitmap getAvatarFallback(Context context);

    boolean isEnabled();
}
