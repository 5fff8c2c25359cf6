package unnamed;

/**
 * Reads the hierarchical media ids of the music library. A song id looks like
 * {@code id:<songId>[<titleKey>]@<parent>}, where the parent is {@code __songs__<titleKey>},
 * {@code __albums__<albumKey>[@__artists__<artistKey>]} or {@code __playlists__<path>}.
 */
public final class MediaIdUtils {

    private static final String[] CATEGORIES = {"__songs__", "__albums__", "__artists__", "__playlists__"};

    private MediaIdUtils() {
    }

    /**
     * The part after the first "@". An id without "@" that starts with a category is its own
     * parent; any other id has none.
     */
    public static String getParentId(String mediaId) {
        if (mediaId == null) {
            return null;
        }
        int at = mediaId.indexOf('@');
        if (at >= 0) {
            return mediaId.substring(at + 1);
        }
        for (String category : CATEGORIES) {
            if (mediaId.startsWith(category)) {
                return mediaId;
            }
        }
        return null;
    }

    /**
     * The song part {@code id:<songId>[<titleKey>]} of a song id, or null for other ids.
     */
    public static String getSongKey(String mediaId) {
        if (mediaId == null || !mediaId.startsWith("id:")) {
            return null;
        }
        int at = mediaId.indexOf('@');
        return at >= 0 ? mediaId.substring(0, at) : mediaId;
    }

    /**
     * The artist an album id is listed under ({@code __artists__<key>}), or null.
     */
    public static String getAlbumParentId(String albumId) {
        if (albumId == null) {
            return null;
        }
        int at = albumId.indexOf('@');
        return at >= 0 ? albumId.substring(at + 1) : null;
    }

    /**
     * True when the innermost parent of the current media id belongs to the category.
     */
    public static boolean isInCategory(String currentMediaId, String category) {
        if (currentMediaId == null || category == null) {
            return false;
        }
        return currentMediaId.substring(currentMediaId.lastIndexOf('@') + 1).startsWith(category);
    }
}
