/*
 * Shows playlists grouped, and opens a per-group list or a playlist's items when clicked.
 * newInstance stores the media id, the restore flag and the now-playing flag in the arguments, and
 * onCreate copies them into inherited fields. When the fragment becomes visible with restore set,
 * it reopens the previous screen once and then clears the flag. A shown playlist is reopened
 * without animation, or a group list with animation. Normal group and item clicks always pass
 * false restore flags.
 */
package unnamed;

import android.os.Bundle;

import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.GroupDefinition;
import com.bosch.myspin.virtualapps.music.datatypes.Playlist;

/**
 * Grouped list of playlists; choosing a group opens a {@link PlaylistsListFragment}.
 */
public class PlaylistsGroupingFragment extends MediaListFragment2<Playlist> {

    /**
     * Create a new instance of {@link PlaylistsGroupingFragment}
     *
     * @param iconPath    id of the media item
     * @param isSelected  whether the item is highlighted: if true,
     *                    selected item must be restored while creating fragment.
     * @param isLoading   now playing flag passed on to the restored list
     * @return a new {@link PlaylistsGroupingFragment}
     */
    public static PlaylistsGroupingFragment newInstance(
            String iconPath, boolean isSelected, boolean isLoading) {
        PlaylistsGroupingFragment fragment = new PlaylistsGroupingFragment();
        Bundle arguments = new Bundle();
        // These keys must match those read back in onCreate.
        arguments.putString("MediaItemId", iconPath);
        arguments.putBoolean("Restore", isSelected);
        arguments.putBoolean("NowPlaying", isLoading);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "PlaylistsGroupingList";
    }

    @Override
    protected String getListId() {
        return "__playlists__";
    }

    @Override
    protected boolean isSortable() {
        return false;
    }

    @Override
    public void onVisible(boolean withAnimation) {
        super.onVisible(withAnimation);
        // Restoring without animation goes straight to the selected playlist's items. A selected
        // item without a media id opens nothing, but the flag is still cleared.
        if (isSelected && !withAnimation) {
            Playlist selectedItem = adapter.getSelectedItem();
            if (selectedItem != null) {
                String playlistId = selectedItem.toMediaItem().getMediaId();
                if (playlistId != null) {
                    callback.showFragment(
                            PlaylistItems.newInstance(playlistId,
                                    null, null, selectedItem, true, false, isLoading));
                }
            }
            // Clearing the flag makes the restore happen only on the first visible call.
            isSelected = false;
        } else if (isSelected && withAnimation) {
            GroupDefinition groupDefinition = groupAdapter.getSelectedGroup();
            // Restoring with animation reopens the selected group's list. It passes true so that
            // list can continue the restore, along with the stored now-playing flag.
            callback.showFragment(
                    PlaylistsListFragment.newInstance(iconPath, groupDefinition, true, isLoading));
            isSelected = false;
        }
    }

    @Override
    protected ItemClickListener<GroupDefinition> getGroupListener() {
        return groupListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, the inherited fields keep their defaults.
        if (arguments != null) {
            iconPath = arguments.getString("MediaItemId");
            isSelected = arguments.getBoolean("Restore");
            isLoading = arguments.getBoolean("NowPlaying");
        }
    }

    @Override
    public void onItemClick(Playlist selectedItem) {
        String playlistId = selectedItem.toMediaItem().getMediaId();
        // Playlists without a media id cannot be opened.
        if (playlistId != null) {
                callback.showFragment(
                        PlaylistItems.newInstance(playlistId,
                                null, null, selectedItem, false, false, false));
        }
    }

    private final ItemClickListener<GroupDefinition> groupListener = new ItemClickListener<GroupDefinition>() {
        @Override
        public void onItemClick(GroupDefinition value) {
            // A normal group click passes false for both flags, so the opened list does no
            // restore.
            callback.showFragment(PlaylistsListFragment.newInstance(iconPath, value, false,
                    false));
        }
    };
}
