package unnamed;

import android.support.v4.media.MediaBrowserCompat;

public class MediaItemEntry {
   private final MediaBrowserCompat.MediaItem mediaItem;
   private final String mediaId;

   MediaItemEntry(String mediaId, MediaBrowserCompat.MediaItem mediaItem) {
      this.mediaId = mediaId;
      this.mediaItem = mediaItem;
   }

   public String getMediaId() {
      return this.mediaId;
   }

   public MediaBrowserCompat.MediaItem getMediaItem() {
      return this.mediaItem;
   }

   /**
    * Returns -1 when the item is null or its media id is null; otherwise returns that value's
    * hash widened to long.
    */
   long getItemHash() {
      return this.mediaItem != null && this.mediaItem.getMediaId() != null?(long)this.mediaItem.getMediaId().hashCode():-1L;
   }
}
