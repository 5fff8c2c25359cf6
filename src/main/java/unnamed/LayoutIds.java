/*
 * Gathers layout resource ids under constants of this class, so code can name a layout through
 * LayoutIds instead of R.layout. Each constant holds the same id as the R.layout field it is set
 * from.
 */
package unnamed;

import com.bosch.myspin.disconnected.R;

/** Resource ids of the app's layouts. */
public final class LayoutIds {

    /**
     * Private, so the class is never instantiated; it holds only constants.
     */
    private LayoutIds() {
    }

    /**
     * The constants are ordered by character code, with upper-case names before lower-case ones.
     */
    public static final int CONTACT_ROW = R.layout.contact_row;
    public static final int E0 = R.layout.music_two_wheeler_activity;
    public static final int F0 = R.layout.now_playing_controls;
    public static final int FAVORITE_CONTACT = R.layout.favorite_contact;
    public static final int FAVORITE_MENU = R.layout.favorite_menu;
    /**
     * GROUP_ITEM is the contacts group row, while groupItem further down is the music group row;
     * the similar names point at different layouts.
     */
    public static final int GROUP_ITEM = R.layout.contacts_group_item;
    /**
     * In the same way, SEARCH_HEADER is the recent-search header, and searchHeader below is a
     * separate search_header layout.
     */
    public static final int SEARCH_HEADER = R.layout.recent_search_header;
    public static final int SEARCH_RESULT = R.layout.recent_search_result;
    /**
     * This summary header and item belong to the contacts summary; contacts_summary and
     * contacts_summary_status below are other layouts.
     */
    public static final int SUMMARY_HEADER = R.layout.contacts_summary_header;
    public static final int SUMMARY_ITEM = R.layout.contacts_summary_item;
    public static final int WIDGET = R.layout.widget_container;
    public static final int actionItem = R.layout.action_item;
    public static final int activity_contacts = R.layout.activity_contacts;
    /**
     * Of the two music screens this is the four-wheeler one; E0 above holds the two-wheeler
     * layout.
     */
    public static final int activity_music_four_wheeler = R.layout.activity_music_four_wheeler;
    public static final int appGridPage = R.layout.app_grid_page;
    public static final int appItem = R.layout.app_item;
    public static final int backspace_layout = R.layout.backspace_layout;
    public static final int calendarActivity = R.layout.calendar_activity;
    public static final int calendarItem = R.layout.calendar_item;
    public static final int calendar_empty_item = R.layout.calendar_empty_item;
    public static final int calendar_event_item = R.layout.calendar_event_item;
    public static final int calendar_event_title_item = R.layout.calendar_event_title_item;
    public static final int checkableListItem = R.layout.checkable_list_item;
    public static final int connectedPages = R.layout.connected_pages;
    public static final int contactEntry = R.layout.contact_entry;
    public static final int contactHeader = R.layout.contact_header;
    public static final int contactHeaderItem = R.layout.contact_header_item;
    /**
     * contactItem, contacts_item and CONTACT_ROW are three different contact layouts, so choose by
     * the resource, not by the name.
     */
    public static final int contactItem = R.layout.contact_item;
    public static final int contacts_favorite_item = R.layout.contacts_favorite_item;
    public static final int contacts_item = R.layout.contacts_item;
    public static final int contacts_list_main = R.layout.contacts_list_main;
    public static final int contacts_summary = R.layout.contacts_summary;
    public static final int contacts_summary_status = R.layout.contacts_summary_status;
    public static final int dialerLayout = R.layout.dialer_layout;
    public static final int dialer_button = R.layout.dialer_button;
    public static final int dialpad_content = R.layout.dialpad_content;
    public static final int eventDetailsFragment = R.layout.event_details_fragment;
    public static final int eventListItem = R.layout.event_list_item;
    public static final int fragment_main = R.layout.fragment_main;
    public static final int groupItem = R.layout.music_group_item;
    public static final int iconListItem = R.layout.icon_list_item;
    public static final int imageCheckableListItem = R.layout.image_checkable_list_item;
    public static final int launcher = R.layout.launcher;
    public static final int left_side_button = R.layout.left_side_button;
    public static final int mapsLayout = R.layout.maps_layout;
    /**
     * The four mp_fragment_now_playing constants name separate layouts: the page itself and its
     * album art, default close and progress pieces.
     */
    public static final int mp_fragment_now_playing = R.layout.mp_fragment_now_playing;
    public static final int mp_fragment_now_playing_album_art = R.layout.mp_fragment_now_playing_album_art;
    public static final int mp_fragment_now_playing_close_default = R.layout.mp_fragment_now_playing_close_default;
    public static final int mp_fragment_now_playing_progress = R.layout.mp_fragment_now_playing_progress;
    public static final int musicListHeader = R.layout.music_list_header;
    public static final int new_button = R.layout.new_button;
    public static final int noPermission = R.layout.no_permission;
    public static final int phone_number_item = R.layout.phone_number_item;
    public static final int placeholderItem = R.layout.placeholder_item;
    public static final int plainListItem = R.layout.plain_list_item;
    public static final int right_side_button = R.layout.right_side_button;
    public static final int searchHeader = R.layout.search_header;
    public static final int shuffleAllItem = R.layout.shuffle_all_item;
}
