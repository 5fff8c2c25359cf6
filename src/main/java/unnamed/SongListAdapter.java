/*
 * Adapter that shows a list of songs loaded by ContentLoader from a media browser, with a plain,
 * an album or a playlist variant chosen by the constructor. The album and playlist variants add an
 * info header at position 0, so getItemCount, getItemId, getItemViewType, getAdjustedSelection and
 * onBindViewHolder all shift song positions by one. updateSongs rebuilds the song list from the
 * media items. It then refreshes the playlist count and the uniform-album flag, recomputes the
 * selection, notifies the view and scrolls to the selected song. Cover bitmaps are decoded and
 * tinted once in the constructors and reused on every bind.
 */
package unnamed;

import static unnamed.ColorIds.COLOR_PRIMARYCONTRAST;
import static unnamed.ColorIds.COLOR_TEXT;
import static unnamed.ColorIds.COLOR_TEXT_HIGHLIGHTED;
import static unnamed.DimenIds.DIMEN_INDEX_SIZE;
import static unnamed.DrawableIds.DRAWABLE_ALBUMCOVER;
import static unnamed.DrawableIds.DRAWABLE_ALLSONGSCOVER;
import static unnamed.DrawableIds.DRAWABLE_PLAYINGPLAYLISTCOVER;
import static unnamed.DrawableIds.DRAWABLE_PLAYLISTCOVER;
import static unnamed.DrawableIds.DRAWABLE_SONGCOVER;
import static unnamed.StringIds.STRING_NUMBER_OF_TITLE;
import static unnamed.StringIds.STRING_NUMBER_OF_TITLES;
import static unnamed.StringIds.STRING_VARIOUS_ARTISTS;
import static unnamed.TimeFormatter.formatTime;
import static unnamed.BitmapUtils.tint;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.view.View;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import com.bosch.myspin.virtualapps.music.datatypes.Album;
import com.bosch.myspin.virtualapps.music.datatypes.Playlist;
import com.bosch.myspin.virtualapps.music.datatypes.Song;
import com.bosch.myspin.virtualapps.music.service.FavoritesManager;

import java.text.NumberFormat;
import java.util.List;

public class SongListAdapter extends ContentLoader<Song> {
    /**
     * Tinted placeholder cover for songs, passed to ThumbnailDrawable.loadImage together with each
     * song's art URI.
     */
    private final Bitmap defaultCover;

    /**
     * Non-null only in an album adapter. Each constructor sets at most one of album and playlist,
     * and a non-null value turns on the header row.
     */
    private final Album album;
    private final Bitmap albumCover;

    private final Playlist playlist;
    private final Bitmap playlistCover;
    private final Bitmap playingPlaylistCover;

    /**
     * True when every song shares the first song's album name, or when the list is empty;
     * onBindViewHolder reads it to choose the subtitle handling.
     */
    private boolean hasUniformSongNames;

    /**
     * Constructor
     *
     * @param context Application context
     * @param mediaBrowser Media browser client
     * @param parent Parent's media ID
     * @param callback Callback for contentList events
     */
    public SongListAdapter(Context context, MediaBrowserCompat mediaBrowser, String parent,
                           ItemClickListener<Song> activeItemClickListener, AdapterCallback callback) {
        super(mediaBrowser, parent, activeItemClickListener, callback);
        // Load the cover images
        Resources resources = context.getResources();
        // Decoded and tinted once per adapter so that binding rows does not decode bitmaps again.
        defaultCover = tint(BitmapFactory.decodeResource(resources, DRAWABLE_SONGCOVER),
                COLOR_PRIMARYCONTRAST);
        album = null;
        albumCover = null;
        playlistCover = null;
        playlist = null;
        playingPlaylistCover = null;
    }

    /**
     * Constructor for albums:
     * Contains additional album info as first item. If the album holds all songs of an artist,
     * a generic cover is shown for it, otherwise the album art.
     *
     * @param mediaBrowser Media browser client
     * @param parent Parent's media ID
     * @param callback Callback for contentList events
     * @param album Album object that contains album info
     */
    public SongListAdapter(Context context, MediaBrowserCompat mediaBrowser, String parent,
                           ItemClickListener<Song> activeItemClickListener,
                           Album album, AdapterCallback callback) {
        super(mediaBrowser, parent, activeItemClickListener, callback);
        this.album = album;
        // Load the cover images
        Resources resources = context.getResources();
        defaultCover = tint(BitmapFactory.decodeResource(resources, DRAWABLE_SONGCOVER),
                COLOR_PRIMARYCONTRAST);
        // Passed as the cover for the album header together with the album art URI.
        albumCover = tint(BitmapFactory.decodeResource(resources, DRAWABLE_ALBUMCOVER),
                COLOR_PRIMARYCONTRAST);
        playlist = null;
        playlistCover = null;
        playingPlaylistCover = null;
    }

    /**
     * Constructor for playlists:
     * Contains additional Playlist object as first item.
     *
     * @param mediaBrowser Media browser client
     * @param parent Parent's media ID
     * @param callback Callback for contentList events
     * @param playlist Playlist object that contains playlist info
     */
    public SongListAdapter(Context context, MediaBrowserCompat mediaBrowser, String parent,
                           ItemClickListener<Song> activeItemClickListener,
                           Playlist playlist, AdapterCallback callback) {
        super(mediaBrowser, parent, activeItemClickListener, callback);
        this.playlist = playlist;
        // Load the cover images
        Resources resources = context.getResources();
        defaultCover = tint(BitmapFactory.decodeResource(resources, DRAWABLE_SONGCOVER),
                COLOR_PRIMARYCONTRAST);
        album = null;
        albumCover = null;
        // The playing variant is shown in the header only when this playlist's title equals the
        // name returned by FavoritesManager.getPlaylistName.
        playlistCover = tint(BitmapFactory.decodeResource(resources,
                DRAWABLE_PLAYLISTCOVER), COLOR_PRIMARYCONTRAST);
        playingPlaylistCover = tint(BitmapFactory.decodeResource(resources,
                DRAWABLE_PLAYINGPLAYLISTCOVER), COLOR_PRIMARYCONTRAST);
    }

    /**
     * Sets whether all songs have the same album name.
     */
    private void updateUniformSongNames() {
        // Starts as true so that an empty list counts as uniform. The loop compares the hash codes
        // of the album names against the first song's and stops at the first difference.
        hasUniformSongNames = true;
        if (songs.size() > 0) {
            int albumTitleHash = songs.get(0).getAlbumName().hashCode();
            for (Song song : songs) {
                if (albumTitleHash != song.getAlbumName().hashCode()) {
                    hasUniformSongNames = false;
                    break;
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(ItemViewHolder<Song, Song> itemView, int itemDataPosition) {
        // The cast assumes that ContentLoader creates its own ViewHolder type for every row.
        ContentLoader.ViewHolder viewHolder = (ContentLoader.ViewHolder) itemView;

        if (album != null && itemDataPosition == 0) {
            // Populate info header
            Context ctx = viewHolder.itemView.getContext();
            String detailString;
            // The singular string is used only for exactly one song; 0 and 2 or more use the
            // plural string.
            if (album.getSongCount() == 1) {
                detailString = ctx.getString(STRING_NUMBER_OF_TITLE,
                        Integer.toString(album.getSongCount()));
            } else {
                detailString = ctx.getString(STRING_NUMBER_OF_TITLES,
                        Integer.toString(album.getSongCount()));
            }

            viewHolder.title.setText(album.getAlbumName());
            viewHolder.detail.setText(detailString);
            // An all-songs album hides the subtitle and shows a generic cover, which is decoded
            // and tinted again on every bind.
            if (album.isAllSongsOfArtist()) {
                viewHolder.subtitle.setVisibility(View.GONE);
                Bitmap albumCoverBitmap = BitmapFactory.decodeResource(ctx.getResources(), DRAWABLE_ALLSONGSCOVER);
                albumCoverBitmap = tint(albumCoverBitmap, COLOR_PRIMARYCONTRAST);
                viewHolder.cover.setImageBitmap(albumCoverBitmap);
            } else {
                viewHolder.subtitle.setVisibility(View.VISIBLE);

                // The description is shown only if all songs share an album name and the
                // description is non-empty; otherwise the subtitle shows the various-artists
                // string.
                if (hasUniformSongNames && (album.getDescription() != null && !album.getDescription().isEmpty())) {
                    viewHolder.subtitle.setText(album.getDescription());
                } else {
                    viewHolder.subtitle.setText(ctx.getString(STRING_VARIOUS_ARTISTS));
                }
                ThumbnailDrawable.loadImage(viewHolder.itemView.getResources(), albumCover, album.getAlbumArtUri(),
                        ctx.getContentResolver(), viewHolder.cover);
            }
        } else if (playlist != null && itemDataPosition == 0) {
            // Populate info header
            viewHolder.title.setText(playlist.getTitle());

            Context ctx = viewHolder.itemView.getContext();
            String detailString;
            if (playlist.getSongCount() == 1) {
                detailString = ctx.getString(STRING_NUMBER_OF_TITLE,
                        Integer.toString(playlist.getSongCount()));
            } else {
                detailString = ctx.getString(STRING_NUMBER_OF_TITLES,
                        Integer.toString(playlist.getSongCount()));
            }
            viewHolder.detail.setText(detailString);

            if (FavoritesManager.getPlaylistName(viewHolder.itemView.getContext()).equals(playlist.getTitle())) {
                viewHolder.cover.setImageBitmap(playingPlaylistCover);
            } else {
                viewHolder.cover.setImageBitmap(playlistCover);
            }

        } else {
            // The highlight check runs before the header decrement because getAdjustedSelection
            // already includes the header offset.
            if (itemDataPosition == getAdjustedSelection()) {
                viewHolder.title.setTextColor(
                        ContextCompat.getColor(viewHolder.itemView.getContext(),
                                COLOR_TEXT_HIGHLIGHTED));
            } else {
                viewHolder.title.setTextColor(
                        ContextCompat.getColor(viewHolder.itemView.getContext(), COLOR_TEXT));
            }
            if (album != null || playlist != null) {
                // Converts the adapter position into an index in songs by skipping the header row.
                itemDataPosition--;
            }
            // Populate the song views
            Song song = songs.get(itemDataPosition);
            viewHolder.title.setText(song.getSongTitle());
            viewHolder.subtitle.setText(song.getAlbumName());
            viewHolder.detail.setText(formatTime(song.getDuration()));

            if (album != null && !album.isAllSongsOfArtist()) {
                NumberFormat formatter = NumberFormat.getInstance();
                // The track number is the song index plus 1, formatted for the current locale.
                viewHolder.index.setText(formatter.format(itemDataPosition + 1));
                Rect bounds = new Rect();
                String text = "" + getItemCount();
                Paint eventposition = viewHolder.index.getPaint();
                eventposition.getTextBounds(text, 0, text.length(), bounds);
                // The index width is sized from the text of getItemCount, which includes the
                // header. With 12 songs it measures "13", then uses that width times 1.3 plus
                // DIMEN_INDEX_SIZE.
                viewHolder.index.setWidth((int) (bounds.width() * 1.3
                        + viewHolder.itemView.getContext().getResources()
                        .getDimension(DIMEN_INDEX_SIZE)));
            } else {
                // If no track numbers are shown, load the cover image lazily.
                Context ctx = viewHolder.itemView.getContext();
                ThumbnailDrawable.loadImage(viewHolder.itemView.getResources(), defaultCover, song.getAlbumArtUri(),
                        ctx.getContentResolver(), viewHolder.cover);
            }
            // In album lists whose songs all share one album name, the per-row album subtitle is
            // hidden; playlist and plain lists always show it.
            if (album != null && hasUniformSongNames) {
                viewHolder.subtitle.setVisibility(View.GONE);
            } else {
                viewHolder.subtitle.setVisibility(View.VISIBLE);
            }
            viewHolder.song = song;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateSongs(List<MediaBrowserCompat.MediaItem> mediaItems) {
        // A null mediaItems leaves the list empty and leaves songsLoaded unchanged.
        songs.clear();
        // if songsLoaded is true, but contentList is empty, it's probably because there are no items in contentList for current parent
        if (mediaItems != null) {
            for (int i = 0; i < mediaItems.size(); i++) {
                MediaBrowserCompat.MediaItem mediaItem = mediaItems.get(i);
                Song song = new Song();
                song.restoreFromMediaItem(mediaItem);
                songs.add(song);
            }
            songsLoaded = true;
        }

        if (playlist != null) {
            // The header count follows the songs actually loaded, not the value the playlist had
            // before.
            playlist.setSongCount(songs.size());
        }
        // Must run after songs is rebuilt and before notifyDataSetChanged, because binding reads
        // hasUniformSongNames.
        updateUniformSongNames();

        // Find selected song
        selectedIndex = computeSelectedIndex();

        // Update the UI
        notifyDataSetChanged();
        if (isSelectionEnabled()) {
            // Scrolls to the adjusted position so that the header offset is taken into account.
            callback.scrollToItem(getAdjustedSelection());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        // The header is added only when there is at least one song, so an empty list shows no
        // header.
        if (itemCount != 0) {
            itemCount = itemCount + ((album == null && playlist == null) ? 0 : 1);
        }
        return itemCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int itemDataPosition) {
        if (album == null && playlist == null) {
            return super.getItemId(itemDataPosition);
        }
        if (itemDataPosition == 0) {
            // The header row gets id -1; song ids come from the position shifted back by one.
            return -1;
        }
        return super.getItemId(itemDataPosition - 1);
    }

    @Override
    public int getItemViewType(int itemDataPosition) {
        // View types: 2 for the header, 1 for the numbered track rows of a regular album, 0 for
        // all other rows, including the songs of an all-songs album.
        if ((album != null || playlist != null) && (itemDataPosition == 0)) {
            // album or playlist info header
            return 2;
        } else if (album != null && !album.isAllSongsOfArtist()) {
            // numbered track of an album
            return 1;
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getAdjustedSelection() {
        // A selectedIndex of -1 (no selection) is returned unshifted. Otherwise it moves past the
        // header: selectedIndex 3 becomes 4 in an album or playlist list and stays 3 in a plain
        // list.
        return ((album == null && playlist == null) || selectedIndex == -1)
                ? selectedIndex : selectedIndex + 1;
    }
}
