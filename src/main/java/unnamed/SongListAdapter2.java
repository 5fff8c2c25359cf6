package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.util.ArrayList;
import java.util.List;

/**
 * List of songs under one media browser parent, optionally preceded by a single header row at
 * position 0. That row shows album info, playlist info, or a "select all" row when no child list
 * is present. When a header exists, every song row sits one position below its item index.
 */
public class SongListAdapter2 extends MediaBrowseAdapter<Song> {

    /** default icon if no album art available */
    private final Bitmap defaultBitmap;
    /** header icon for the album */
    private final Bitmap albumBitmap;

    /** {@link Album} item if this list represent songs of an Album */
    private final Album album;
    /** {@link Playlist} item if this list represent songs of an Playlist */
    private final Playlist playlist;

    /** icon for a playlist that's not the favorite playlist */
    private final Bitmap playlistBitmap;
    /** icon for the favorites playlist */
    private final Bitmap playlistBitmapAlt;
    /** true if all loaded songs have the same album name; song rows then hide their second text line */
    private boolean allSameArtist;

    /**
     * Constructor for a SongListAdapter without an album or playlist header.
     * @param context Context that all ui changes should be bound to (probably the current Activity)
     * @param browser the {@link MediaBrowserCompat} that should be used to request song data
     * @param songListParentId the song list from which items to be show in this list
     * @param callback a {@link ItemClickListener} to be informed when a user clicked on a specific list item
     * @param adapterCallback to get notify when the list is filled with song data
     */
    public SongListAdapter2(final Context context,
                            final MediaBrowserCompat browser,
                            final String songListParentId,
                            final ItemClickListener<Song> callback,
                            final AdapterCallback adapterCallback) {
        super(browser, songListParentId, callback, adapterCallback);
        defaultBitmap = BitmapUtils
                .tint(BitmapFactory.decodeResource(context.getResources(), DrawableIds.l0),
                      ColorIds.i0);
        albumBitmap = null;
        playlistBitmap = null;
        playlistBitmapAlt = null;
        album = null;
        playlist = null;
    }

    /**
     * Constructor for a SongListAdapter. It will use the information of the Album Object to show a
     * Header for all Songs on this list.
     * @param context Context that all ui changes should be bound to (probably the current Activity)
     * @param browser the {@link MediaBrowserCompat} that should be used to request song data
     * @param songListParentId the song list from which items to be show in this list
     * @param callback a {@link ItemClickListener} to be informed when a user clicked on a specific list item
     * @param album {@link Album} object that will be used to show the header with information about the Album
     * @param adapterCallback to get notify when the list is filled with song data
     */
    public SongListAdapter2(final Context context,
                            final MediaBrowserCompat browser,
                            final String songListParentId,
                            final ItemClickListener<Song> callback,
                            final com.bosch.myspin.virtualapps.music.datatypes.Album album,
                            final AdapterCallback adapterCallback) {
        super(browser, songListParentId, callback, adapterCallback);
        this.album = album;
        playlist = null;
        defaultBitmap = BitmapUtils
                .tint(BitmapFactory.decodeResource(context.getResources(), DrawableIds.l0),
                      ColorIds.i0);
        albumBitmap = BitmapUtils
                .tint(BitmapFactory.decodeResource(context.getResources(), DrawableIds.Z),
                      ColorIds.i0);
        playlistBitmap = null;
        playlistBitmapAlt = null;
    }

    /**
     * Constructor for a SongListAdapter. It will use the information of the Playlist Object to show a
     * Header for all Songs on this list.
     * @param context Context that all ui changes should be bound to (probably the current Activity)
     * @param browser the {@link MediaBrowserCompat} that should be used to request song data
     * @param songListParentId the song list from which items to be show in this list
     * @param callback a {@link ItemClickListener} to be informed when a user clicked on a specific list item
     * @param playlist Playlist object that will be used to show the header with information about the Playlist
     * @param adapterCallback to get notify when the list is filled with song data
     */
    public SongListAdapter2(final Context context,
                            final MediaBrowserCompat browser,
                            final String songListParentId,
                            final ItemClickListener<Song> callback,
                            final Playlist playlist,
                            final AdapterCallback adapterCallback) {
        super(browser, songListParentId, callback, adapterCallback);
        this.playlist = playlist;
        defaultBitmap = BitmapUtils
                .tint(BitmapFactory.decodeResource(context.getResources(), DrawableIds.l0),
                      ColorIds.i0);
        playlistBitmap = BitmapUtils
                .tint(BitmapFactory.decodeResource(context.getResources(), DrawableIds.t0),
                      ColorIds.i0);
        playlistBitmapAlt = BitmapUtils
                .tint(BitmapFactory.decodeResource(context.getResources(), DrawableIds.s0),
                      ColorIds.i0);
        albumBitmap = null;
        album = null;
    }

    /**
     * check if the song list contains the "select all" header with some information.
     *
     * @return true if there should be the heading
     */
    private boolean isDataMissing() {
        // The plain song list (neither album nor playlist) gets the "select all" header variant.
        return album == null && playlist == null;
    }

    /**
     * check if the song list contains some heading.
     *
     * @return true if there should be a heading
     */
    private boolean hasHeader() {
        // Whether position 0 is a header. getItemCount, getItemId and onBindViewHolder all shift
        // song positions by one when this is true.
        return hasAlbumHeader() || hasPlaylistHeader() || isDataMissing();
    }

    /** check if the song list contains the "select all" header with information about the album
     *
     * @return true if there should be the heading */
    private boolean hasAlbumHeader() {
        return album != null;
    }

    /** check if the song list contains the header with information about the playlist
     *
     * @return true if there should be the heading */
    private boolean hasPlaylistHeader() {
        return playlist != null;
    }

    /**
     * Loop over all Songs and check if they all have the same album name.
     * Store result in allSameArtist
     */
    private void checkSameArtist() {
        // An empty list leaves the flag true.
        allSameArtist = true;
        List<Song> current = getItems();
        if (current.size() > 0) {
            // Names are compared by hash code only, so two different names with equal hashes count
            // as the same album.
            int h = current.get(0).getAlbumName().hashCode();
            for (Song s : current) {
                if (h != s.getAlbumName().hashCode()) {
                    allSameArtist = false;
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        int supComCount = super.getItemCount();
        // if there isn't any item, we don't show the album header item
        if (supComCount != 0 && hasHeader()) {
            // One extra row for the header; e.g. 12 songs with an album header give 13 rows.
            return supComCount + 1;
        } else {
            return supComCount;
        }
    }

    @Override
    public long getItemId(final int position) {
        if (hasHeader()) {
            // The header row has no backing item and gets the fixed id -1; otherwise row 3 maps to
            // item 2.
            return position == 0 ? -1 : super.getItemId(position - 1);
        } else {
            return super.getItemId(position);
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Header types are checked first, so position 0 does not fall through to a song type. Type
        // 1 marks numbered track rows of an album that is not an all-songs-of-artist view; type 0
        // is a plain song row.
        if (position == 0 && (hasAlbumHeader() || hasPlaylistHeader())) {
            return 2;
        }
        if (position == 0 && isDataMissing()) {
            return 3;
        }
        if (hasAlbumHeader() && !album.isAllSongsOfArtist()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder<Song, Song> holder, int position) {
        // All view types share ListItemHolder, so every branch writes the same title, subtitle,
        // check and icon views.
        MediaBrowseAdapter.MediaItemViewHolder viewHolder = (MediaBrowseAdapter.MediaItemViewHolder) holder;

        if (hasAlbumHeader() && position == 0) { // Add a special entry for the album information item
            Context ctxt = viewHolder.itemView.getContext();
            // song count text of the album
            String txtLine = ctxt.getString(album.getSongCount() == 1 ? StringIds.X0 : StringIds.Y0,
                                            Integer.toString(album.getSongCount()));
            // the album description if all songs share the album name, otherwise a default text
            String txtSub = allSameArtist && album.getDescription() != null && !album.getDescription().isEmpty() ?
                    album.getDescription() :
                    ctxt.getString(StringIds.Z0);

            // The header row carries a Song built from the album subtitle instead of a real track.
            viewHolder.item = new Song(album.getSubtitle());
            // set header fields
            if (album.isAllSongsOfArtist()) {
                // In the all-songs-of-artist view the description is the title and only the count
                // is shown below it. Otherwise the subtitle is the description or default text, a
                // dash, then the count text.
                viewHolder.titleView.setText(album.getDescription());
                viewHolder.subtitleView.setText(txtLine);
            } else {
                viewHolder.titleView.setText(album.getAlbumName());
                viewHolder.subtitleView.setText(txtSub + " - " + txtLine);
            }

            // set checkbox state possible selected value
            viewHolder.checkView.setChecked(filterEnabled && hasSelection());

            // set album icon
            if (album.isAllSongsOfArtist()) {
                // The artist icon is decoded and tinted again on every bind of this header.
                viewHolder.iconView.setImageBitmap(
                        BitmapUtils.tint(BitmapFactory.decodeResource(ctxt.getResources(), DrawableIds.a0),
                                         ColorIds.i0));
            } else {
                if (album.getAlbumArtUri() != null) {
                    // calculate icon size
                    float dpi = DisplayScale.getScale();
                    // The int cast binds to dpi before the multiplication: a scale of 2.5 gives a
                    // size of 2 and a padding of (int) 0.25 = 0.
                    int newDpi = (int) dpi * 1;
                    int newDpiQuarter = (int) (dpi * 0.1f);
                    // Changes to layout params and padding stay on the view when the holder is
                    // recycled for another row.
                    viewHolder.iconView.getLayoutParams().height = newDpi;
                    viewHolder.iconView.getLayoutParams().width = newDpi;
                    viewHolder.iconView.setPadding(newDpiQuarter, newDpiQuarter, newDpiQuarter, newDpiQuarter);
                }
                // albumBitmap is passed as the default image; it is only non-null when the adapter
                // was built with an Album.
                ThumbnailDrawable.loadImage(viewHolder.itemView.getResources(), albumBitmap, album.getAlbumArtUri(),
                                            ctxt.getContentResolver(),viewHolder.iconView);
            }
        } else if (hasPlaylistHeader() && position == 0) { // Add a special entry for the playlist information item
            viewHolder.titleView.setText(playlist.getTitle());
            Context ctxt = viewHolder.itemView.getContext();
            // song count text of the playlist
            String txtLine = ctxt.getString(playlist.getSongCount() == 1 ? StringIds.X0 : StringIds.Y0,
                                            Integer.toString(playlist.getSongCount()));
            viewHolder.subtitleView.setText(txtLine);

            viewHolder.item = new Song(playlist.getSubtitle());
            viewHolder.checkView.setChecked(filterEnabled && hasSelection());
            // The favorites playlist is recognized only by its title matching the stored favorites
            // name, and it then gets the alternate icon.
            String favoritName = FavoritesManager.getPlaylistName(viewHolder.itemView.getContext());
            if (favoritName.equals(playlist.getTitle())) { // set favorites
                // icon
                viewHolder.iconView.setImageBitmap(playlistBitmapAlt);
            } else { // set playlist icon
                viewHolder.iconView.setImageBitmap(playlistBitmap);
            }


        } else if (position == 0 && isDataMissing()) { // Add a special entry for selecting all songs
            // Singular or plural text by count; e.g. 1 song picks StringIds.X0 and 5 songs pick
            // StringIds.Y0.
            int count = getAllItemCount();
            int textInt = count == 1 ? StringIds.X0 : StringIds.Y0;
            String instr = viewHolder.itemView.getResources().getString(textInt, Integer.toString(count));
            viewHolder.titleView.setText(viewHolder.itemView.getResources().getString(StringIds.M0));
            viewHolder.subtitleView.setText(instr);
            viewHolder.checkView.setChecked(hasSelection() && filterEnabled);
            // Marker item identifying the select-all row.
            viewHolder.item = new Song("__songs__");
            // With zero or one song the row cannot take focus, is disabled, and its checkbox is
            // drawn at 40% opacity.
            if (count <= 1) {
                viewHolder.itemView.setFocusable(false);
                viewHolder.itemView.setEnabled(false);
                viewHolder.checkView.setAlpha(0.4f);
            } else {
                viewHolder.itemView.setFocusable(true);
                viewHolder.itemView.setEnabled(true);
                viewHolder.checkView.setAlpha(1f);
            }
        } else {
            // normal song item
            if (hasHeader()) {
                // Convert the list row to an item index: row 1 is item 0.
                position--;
            }

            Song song = getItem(position);
            // set the song title in the first textField
            viewHolder.titleView.setText(song.getSongTitle());
            // selectedPosition is an item index, so it is compared after the header shift.
            if (position == selectedPosition) {
                viewHolder.titleView.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), ColorIds.q0));
            } else {
                viewHolder.titleView.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), ColorIds.j0));
            }
            // set album name on the second row
            viewHolder.subtitleView.setText(song.getAlbumName());
            // set duration of song
            viewHolder.extraView.setText(TimeFormatter.formatTime(song.getDuration()));
            // set the correct album icon
            if (album == null || album.isAllSongsOfArtist()) {
                Context ctxt = viewHolder.itemView.getContext();
                ThumbnailDrawable.loadImage(viewHolder.itemView.getResources(), defaultBitmap, song.getAlbumArtUri(),
                                            ctxt.getContentResolver(), viewHolder.iconView);
            } else {
                // show the track number and size its field to fit the largest count
                viewHolder.durationView.setText(NumberFormat.getInstance().format(position + 1));
                // The number column is sized for the widest number, measured from the row count
                // text. getItemCount includes the header, so 99 songs with a header measure "100";
                // that width times 1.3 plus the DimenIds.B dimension gives every row the same
                // column width.
                Rect bounds = new Rect();
                String txt = "" + getItemCount();
                viewHolder.durationView.getPaint().getTextBounds(txt, 0, txt.length(), bounds);
                viewHolder.durationView.setWidth(
                        (int) (bounds.width() * 1.3 +
                                viewHolder.itemView.getContext().getResources().getDimension(DimenIds.B)));
            }
            // show/hide second row depending if it should be shown
            if (album != null && allSameArtist) {
                // The second row is hidden only for album lists whose songs all share one album
                // name; playlist and plain lists always show it.
                viewHolder.subtitleView.setVisibility(View.GONE);
            } else {
                viewHolder.subtitleView.setVisibility(View.VISIBLE);
            }
            // The holder keeps the real song so the bound row maps back to it.
            viewHolder.item = song;
        }
    }

    @Override
    protected void onChildrenLoaded(List<MediaBrowserCompat.MediaItem> children) {
        // A null child list still yields an empty item list, but then childrenLoaded is left
        // unchanged.
        ArrayList<Song> songs = new ArrayList<>();

        if (children != null) {
            Song song;
            for (int i = 0; i < children.size(); i++) {
                MediaBrowserCompat.MediaItem item = children.get(i);
                song = new Song();
                song.restoreFromMediaItem(item);
                songs.add(song);
            }
            this.childrenLoaded = true;
        }
        // Items must be set before the playlist count and the same-album check read them.
        setItems(songs);
        if (playlist != null) {
            // The item count here excludes the header row, so the playlist header shows the number
            // of loaded songs.
            this.playlist.setSongCount(super.getItemCount());
        }
        // after children are loaded, check if all have the same album name
        checkSameArtist();
        // Runs after setItems and checkSameArtist, so the rebind triggered by notifyDataSetChanged
        // sees the new items, flag and selection.
        selectedPosition = computeSelectedPosition();
        notifyDataSetChanged();
        // The listener is told only when a selection exists after the reload.
        if (hasSelection()) {
            this.callback.scrollToItem(getSelectedPosition());
        }
    }
}
