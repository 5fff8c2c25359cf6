/*
 * Holds R ids of drawable resources as static constants for screens that choose images in code.
 * Each constant is only an id; the drawable is loaded from resources where the id is used. Because
 * every entry refers to R.drawable directly, removing or renaming a resource fails compilation
 * here rather than at run time. Resource ids can differ from build to build, so if a chosen image
 * has to be saved, store the resource name rather than these values.
 */
package unnamed;

import com.bosch.myspin.disconnected.R;

/** Resource ids of the app's drawables. */
public final class DrawableIds {

    /**
     * Private, so the class only serves its constants.
     */
    private DrawableIds() {
    }

    /**
     * Icons for the root entries albums, artists, playlists and songs; PLAYLISTS and SONGS are
     * listed further down, apart from this pair.
     */
    public static final int ALBUMS = R.drawable.root_albums;
    public static final int ARTISTS = R.drawable.root_artists;
    /**
     * Cover images by item kind: album, all songs, the playing playlist, any playlist and a song.
     */
    public static final int DRAWABLE_ALBUMCOVER = R.drawable.drawable_albumcover;
    public static final int DRAWABLE_ALLSONGSCOVER = R.drawable.drawable_allsongscover;
    public static final int DRAWABLE_PLAYINGPLAYLISTCOVER = R.drawable.drawable_playingplaylistcover;
    public static final int DRAWABLE_PLAYLISTCOVER = R.drawable.drawable_playlistcover;
    public static final int DRAWABLE_SONGCOVER = R.drawable.drawable_songcover;
    public static final int FAVOURITE_ICON = R.drawable.favourite_icon;
    public static final int ICON_FIRST = R.drawable.icon_first;
    public static final int ICON_SECOND = R.drawable.icon_second;
    public static final int PLAYLISTS = R.drawable.root_playlists;
    public static final int SONGS = R.drawable.root_songs;
    public static final int Z = R.drawable.album_header;
    public static final int a0 = R.drawable.artist_default;
    /**
     * Placeholder images for albums and artists; these are separate resources from the default
     * images listed elsewhere in the class.
     */
    public static final int album_placeholder = R.drawable.album_placeholder;
    public static final int artist_placeholder = R.drawable.artist_placeholder;
    /**
     * The attendees, description, location and reminders icons are spread through this
     * alphabetical list instead of being grouped together.
     */
    public static final int attendees = R.drawable.ic_attendees;
    public static final int avatarPlaceholder = R.drawable.avatar_placeholder;
    public static final int backButtonBackground = R.drawable.back_button_background;
    public static final int clearButtonBackground = R.drawable.clear_button_background;
    public static final int clearIcon = R.drawable.clear_icon;
    public static final int clear_button_icon = R.drawable.clear_button_icon;
    public static final int description = R.drawable.ic_description;
    public static final int favoriteActionIcon = R.drawable.favorite_action_icon;
    public static final int favoritesIcon = R.drawable.favorites_icon;
    public static final int filter_button_background = R.drawable.filter_button_background;
    public static final int filter_button_icon = R.drawable.filter_button_icon;
    public static final int focusViewBackground = R.drawable.focus_view_background;
    public static final int gradient = R.drawable.now_playing_gradient;
    public static final int headerIcon = R.drawable.header_icon;
    public static final int headerIconBackground = R.drawable.header_icon_background;
    /**
     * Calendar, contacts, maps and music each have a plain icon and a _virtual icon; the dialer
     * has only the plain one.
     */
    public static final int ic_calendar = R.drawable.ic_calendar;
    public static final int ic_calendar_virtual = R.drawable.ic_calendar_virtual;
    /**
     * Call icons by direction: incoming, missed and outgoing.
     */
    public static final int ic_call_incoming = R.drawable.ic_call_incoming;
    public static final int ic_call_missed = R.drawable.ic_call_missed;
    public static final int ic_call_outgoing = R.drawable.ic_call_outgoing;
    public static final int ic_contacts = R.drawable.ic_contacts;
    public static final int ic_contacts_virtual = R.drawable.ic_contacts_virtual;
    public static final int ic_dialer = R.drawable.ic_dialer;
    public static final int ic_maps = R.drawable.ic_maps;
    public static final int ic_maps_virtual = R.drawable.ic_maps_virtual;
    public static final int ic_music = R.drawable.ic_music;
    public static final int ic_music_virtual = R.drawable.ic_music_virtual;
    public static final int iconBackground = R.drawable.icon_background;
    public static final int iconButtonBackground = R.drawable.icon_button_background;
    public static final int iconButtonImage = R.drawable.icon_button_image;
    public static final int itemImage = R.drawable.item_image;
    public static final int l0 = R.drawable.song_default;
    public static final int location = R.drawable.ic_location;
    /**
     * Playback control icons are next, pause, play and previous; playlist entries fall between
     * them in alphabetical order.
     */
    public static final int next = R.drawable.ic_next;
    public static final int notificationIcon = R.drawable.notification_icon;
    public static final int pause = R.drawable.ic_pause;
    public static final int play = R.drawable.ic_play;
    public static final int playlist = R.drawable.ic_playlist;
    public static final int playlistSelected = R.drawable.playlist_selected;
    public static final int previous = R.drawable.ic_previous;
    public static final int reminders = R.drawable.ic_reminders;
    public static final int s0 = R.drawable.favorites_playlist;
    public static final int searchIcon = R.drawable.search_icon;
    public static final int search_button_icon = R.drawable.search_button_icon;
    public static final int search_field_background = R.drawable.search_field_background;
    public static final int shuffleActionIcon = R.drawable.shuffle_action_icon;
    public static final int shuffleIcon = R.drawable.shuffle_icon;
    public static final int t0 = R.drawable.playlist_default;
    public static final int u0 = R.drawable.now_playing_background;
}
