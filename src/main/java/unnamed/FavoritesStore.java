package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The favourites playlist from Android Q on, where the app may no longer write MediaStore
 * playlists: the track ids with their play order, kept in the app's preferences.
 */
public final class FavoritesStore {

    private static FavoritesStore instance;

    private final SharedPreferences preferences;

    private FavoritesStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("music_favorites", Context.MODE_PRIVATE);
    }

    public static synchronized FavoritesStore getInstance(Context context) {
        if (instance == null) {
            instance = new FavoritesStore(context);
        }
        return instance;
    }

    /**
     * The stored tracks, each with its play order.
     */
    public synchronized Map<Long, Integer> getTrackOrder() {
        Map<Long, Integer> order = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            order.put(Long.valueOf(entry.getKey()), (Integer) entry.getValue());
        }
        return order;
    }

    public synchronized void addTrack(long id, int playOrder) {
        preferences.edit().putInt(Long.toString(id), playOrder).apply();
    }

    public synchronized boolean containsTrack(long id) {
        return preferences.contains(Long.toString(id));
    }

    /**
     * @return true if the track was stored
     */
    public synchronized boolean removeTrack(long id) {
        if (!containsTrack(id)) {
            return false;
        }
        preferences.edit().remove(Long.toString(id)).apply();
        return true;
    }
}
