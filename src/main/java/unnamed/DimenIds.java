/*
 * Holds R ids of dimension resources, plus one integer resource, as static constants. Each
 * constant is only an id; whoever uses it reads the actual size from resources. Because every
 * entry refers to R directly, removing or renaming a resource fails compilation here rather than
 * at run time.
 */
package unnamed;

import com.bosch.myspin.disconnected.R;

/** Resource ids of the app's dimensions (and the disabled opacity, an integer). */
public final class DimenIds {

    /**
     * Private, so the class only serves its constants.
     */
    private DimenIds() {
    }

    public static final int B = R.dimen.track_number_extra_width;
    public static final int BUTTON_MARGIN = R.dimen.button_margin;
    public static final int DETAIL_TEXT_SIZE = R.dimen.contact_detail_text_size;
    public static final int DIMEN_INDEX_SIZE = R.dimen.song_index_text_size;
    public static final int NAME_TEXT_SIZE = R.dimen.contact_name_text_size;
    public static final int PHOTO_SIZE = R.dimen.photo_size;
    /**
     * The avatar's size, padding and text size are separate resources, so changing one of them
     * leaves the other two as they are.
     */
    public static final int avatarPadding = R.dimen.avatar_padding;
    public static final int avatarSize = R.dimen.avatar_size;
    public static final int avatarTextSize = R.dimen.avatar_text_size;
    public static final int cityTextSize = R.dimen.city_text_size;
    public static final int detail_text_size = R.dimen.detail_text_size;
    /**
     * This is an integer resource, not a dimension, so it has to be read with getInteger rather
     * than getDimension.
     */
    public static final int disabledOpacity = R.integer.disabled_opacity;
    public static final int event_detail_text_size = R.dimen.event_detail_text_size;
    public static final int event_title_text_size = R.dimen.event_title_text_size;
    public static final int headerHeight = R.dimen.header_height;
    public static final int key_spacing = R.dimen.key_spacing;
    /**
     * Constant names here follow mixed styles; callers use the constant name, which need not match
     * the resource name.
     */
    public static final int mp_fragment_now_playing_progress_space_height = R.dimen.mp_fragment_now_playing_progress_space_height;
    public static final int mp_media_player_seek_padding = R.dimen.mp_media_player_seek_padding;
    public static final int name_text_size = R.dimen.name_text_size;
    public static final int p = R.dimen.now_playing_empty_text_size;
    public static final int pageMargin = R.dimen.page_margin;
    public static final int q = R.dimen.now_playing_title_text_size;
    public static final int r = R.dimen.now_playing_artist_text_size;
    public static final int searchBarMarginEnd = R.dimen.search_bar_margin_end;
    public static final int streetTextSize = R.dimen.street_text_size;
    public static final int thumbnailSize = R.dimen.thumbnail_size;
    public static final int title_vertical_padding = R.dimen.title_vertical_padding;
}
