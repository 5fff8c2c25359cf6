package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * The icons of the music categories, by the category a media id belongs to.
 */
public final class MusicIcons {

    private MusicIcons() {
    }

    /** The category's icon, or null for an id outside the four categories. */
    public static Drawable getIcon(Context context, String mediaId) {
        if (mediaId == null) {
            return null;
        }
        int icon;
        if (mediaId.startsWith("__songs__")) {
            icon = DrawableIds.SONGS;
        } else if (mediaId.startsWith("__albums__")) {
            icon = DrawableIds.ALBUMS;
        } else if (mediaId.startsWith("__artists__")) {
            icon = DrawableIds.ARTISTS;
        } else if (mediaId.startsWith("__playlists__")) {
            icon = DrawableIds.PLAYLISTS;
        } else {
            return null;
        }
        return ContextCompat.getDrawable(context, icon);
    }
}
