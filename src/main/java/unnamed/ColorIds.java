/*
 * Gathers colour resource ids from the imported R class into static int constants, so that other
 * code can name a colour through this class instead of through R directly. Each constant is read
 * once, when the class is initialised, and nothing here changes it afterwards. The fields are
 * listed in the character order of their names, upper case before lower, so ids for related
 * resources are not always next to each other.
 */
package unnamed;

import com.bosch.myspin.disconnected.R;

/** Resource ids of the app's colours (plain and state lists). */
public final class ColorIds {

    /**
     * The private constructor and the lack of instance members mean the class is used only through
     * its static fields.
     */
    private ColorIds() {
    }

    public static final int BACKGROUND = R.color.background_color;
    public static final int COLOR_PRIMARYCONTRAST = R.color.color_primarycontrast;
    /**
     * COLOR_TEXT and COLOR_TEXT_HIGHLIGHTED point at the music_text and music_text_selected
     * resources, not at text_color; TEXT is the constant that points at text_color, so choose a
     * constant by the resource named on the right of its line, not by its own name.
     */
    public static final int COLOR_TEXT = R.color.music_text;
    public static final int COLOR_TEXT_HIGHLIGHTED = R.color.music_text_selected;
    public static final int TEXT = R.color.text_color;
    public static final int actionColor = R.color.action_color;
    public static final int avatarBackground = R.color.avatar_background;
    public static final int avatarForeground = R.color.avatar_foreground;
    public static final int avatarText = R.color.avatar_text;
    public static final int calendarEmptyMessage = R.color.calendar_empty_message;
    public static final int calendarTitle = R.color.calendar_title;
    public static final int call_button_disabled = R.color.call_button_disabled;
    public static final int call_icon_enabled = R.color.call_icon_enabled;
    public static final int call_text_enabled = R.color.call_text_enabled;
    public static final int cityColor = R.color.city_color;
    public static final int confirmButtonIcon = R.color.confirm_button_icon;
    public static final int defaultText = R.color.default_text;
    public static final int dialogTitle = R.color.dialog_title;
    public static final int dialog_message_text = R.color.dialog_message_text;
    public static final int dialpad_background = R.color.dialpad_background;
    public static final int dialpad_hint_text = R.color.dialpad_hint_text;
    public static final int enabledText = R.color.enabled_text;
    public static final int eventAvatarTint = R.color.event_avatar_tint;
    public static final int eventItemBackground = R.color.event_item_background;
    public static final int eventTypeText = R.color.event_type_text;
    /**
     * f0 holds the now_playing_background_default id; g0, i0, j0 and q0 further down hold the
     * other now_playing and song_text ids named on their lines, each a separate resource.
     */
    public static final int f0 = R.color.now_playing_background_default;
    public static final int favorite_background = R.color.favorite_background;
    public static final int favorite_detail_text = R.color.favorite_detail_text;
    public static final int favorite_icon_tint = R.color.favorite_icon_tint;
    public static final int favorites_header_text = R.color.favorites_header_text;
    public static final int g0 = R.color.now_playing_background_pressed;
    public static final int headerTitleColor = R.color.header_title_color;
    public static final int hintText = R.color.hint_text;
    public static final int i0 = R.color.now_playing_icon_tint;
    public static final int iconTint = R.color.icon_tint;
    public static final int icon_tint_disabled = R.color.icon_tint_disabled;
    public static final int icon_tint_enabled = R.color.icon_tint_enabled;
    public static final int j0 = R.color.song_text_default;
    public static final int list_dialog_header = R.color.list_dialog_header;
    public static final int menu_background = R.color.menu_background;
    public static final int mp_color_white = R.color.mp_color_white;
    public static final int permission_message_color = R.color.permission_message_color;
    public static final int placeholder_tint = R.color.placeholder_tint;
    public static final int playlistIconTint = R.color.playlist_icon_tint;
    public static final int q0 = R.color.song_text_selected;
    public static final int removeButton = R.color.remove_button;
    public static final int request_dialog_cancel = R.color.request_dialog_cancel;
    /**
     * scrollThumb, scrollThumbColor, scrollThumbRemove and scrollbar_thumb are four separate
     * resource ids, so changing the colour behind one of them leaves the other three as they are.
     */
    public static final int scrollThumb = R.color.scroll_thumb;
    public static final int scrollThumbColor = R.color.scroll_thumb_color;
    public static final int scrollThumbRemove = R.color.scroll_thumb_remove;
    public static final int scrollbar_thumb = R.color.scrollbar_thumb;
    /**
     * searchText and search_text_color are separate resources, as are search_hint_color, hintText
     * and dialpad_hint_text; a style change must be made in each resource that the screen in
     * question uses.
     */
    public static final int searchButtonBackground = R.color.search_button_background;
    public static final int searchText = R.color.search_text;
    public static final int search_hint_color = R.color.search_hint_color;
    public static final int search_text_color = R.color.search_text_color;
    public static final int selectedText = R.color.selected_text;
    public static final int streetColor = R.color.street_color;
    public static final int switch_thumb_color = R.color.switch_thumb_color;
    /**
     * text_default and defaultText, and text_selected and selectedText, are again distinct
     * resource ids despite their similar names.
     */
    public static final int text_default = R.color.text_default;
    public static final int text_selected = R.color.text_selected;
    public static final int titleText = R.color.title_text;
    public static final int title_background = R.color.title_background;
}
