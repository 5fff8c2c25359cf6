package unnamed;

import android.support.v4.media.session.MediaSessionCompat;

import com.bosch.myspin.virtualapps.music.datatypes.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the playing queue into the media session's queue. The queue ids are the list positions,
 * which onSkipToQueueItem reads back as the queue index.
 */
public final class QueueHelper {

    private QueueHelper() {
    }

    public static List<MediaSessionCompat.QueueItem> toQueueItems(List<Song> songs) {
        List<MediaSessionCompat.QueueItem> queue = new ArrayList<>(songs.size());
        for (int i = 0; i < songs.size(); i++) {
            queue.add(new MediaSessionCompat.QueueItem(songs.get(i).toMediaItem().getDescription(), i));
        }
        return queue;
    }
}
