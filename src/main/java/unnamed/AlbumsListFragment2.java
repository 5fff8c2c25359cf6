/*
 * newInstance packs its three arguments into the fragment's arguments under "MediaItemId",
 * "Restore" and "NowPlaying", and onCreate reads them back into iconPath, isSelected and
 * isLoading, so those keys must match in both places. Group clicks go through groupListener and
 * album clicks through onItemClick, each handing a new fragment to callback.showFragment. When
 * isSelected is set, the next onVisible call reopens one fragment in restore mode and clears the
 * flag.
 */
package unnamed;

import android.os.Bundle;

import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.GroupDefinition;
import com.bosch.myspin.virtualapps.music.datatypes.Album;

/**
 * Album list grouped under "__albums__". Tapping a group opens its AlbumListFragment, and tapping
 * an album opens the PlaylistItems for that album's media id.
 */
public class AlbumsListFragment2 extends MediaListFragment2<Album> {

    /**
     * Opens the clicked group with restore and now-playing both false.
     */
    private final ItemClickListener<GroupDefinition> groupListener =
            new ItemClickListener<GroupDefinition>() {
                @Override
                public void onItemClick(GroupDefinition item) {
                    callback.showFragment(AlbumListFragment.newInstance(iconPath, item, null, false, false));
                }
            };

    public static AlbumsListFragment2 newInstance(
            final String iconPath,
            final boolean select,
            final boolean isLoading) {

        final AlbumsListFragment2 fragment = new AlbumsListFragment2();
        final Bundle args = new Bundle();
        args.putString("MediaItemId", iconPath);
        // select becomes isSelected in onCreate; true makes the first onVisible reopen a saved
        // list.
        args.putBoolean("Restore", select);
        args.putBoolean("NowPlaying", isLoading);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onVisible(boolean visible) {
        super.onVisible(visible);
        // a restored state reopens the previously shown list once
        if (isSelected) {
            // A visible fragment reopens the group the group adapter has selected, passing restore
            // true and the stored isLoading flag.
            if (visible) {
                callback.showFragment(
                        AlbumListFragment.newInstance(
                                iconPath,
                                groupAdapter.getSelectedGroup(),
                                null,
                                true, isLoading));
                // Cleared here so later visibility changes do not reopen the group again.
                isSelected = false;
            } else {
                // When hidden, the adapter's selected album is reopened as its playlist instead,
                // also in restore mode.
                final Album album = adapter.getSelectedItem();
                if (album != null) {
                    final String mediaId = album.toMediaItem().getMediaId();
                    if (mediaId != null) {
                        callback.showFragment(
                                PlaylistItems.newInstance(
                                        mediaId,
                                        null,
                                        album,
                                        null,
                                        true, false, isLoading));
                    }
                }
                // The flag is cleared even when no album or media id was found, so a restore is
                // tried at most once.
                isSelected = false;
            }
        }
    }

    @Override
    protected boolean supportsNowPlaying() {
        return false;
    }

    @Override
    protected ItemClickListener<GroupDefinition> getGroupListener() {
        return groupListener;
    }

    @Override
    public String getTagPrefix() {
        return "AlbumsGroupingList";
    }

    @Override
    protected String getListId() {
        return "__albums__";
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Without arguments, as when built without newInstance, the three fields keep their prior
        // values and nothing is restored.
        if (args != null) {
            iconPath = args.getString("MediaItemId");
            isSelected = args.getBoolean("Restore");
            isLoading = args.getBoolean("NowPlaying");
        }
    }

    @Override
    public void onItemClick(final Album data) {
        final String mediaId = data.toMediaItem().getMediaId();
        // An album whose media id is null opens nothing.
        if (mediaId != null) {
            // A normal click, unlike the restore path, passes restore and now-playing as false.
            final PlaylistItems fragment = PlaylistItems.newInstance(mediaId, null, data, null, false, false, false);
            callback.showFragment(fragment);
        }
    }
}
