/*
 * Artists grouped A-Z on the compact screen. newInstance stores the media id and two flags as
 * arguments, and onCreate copies them into the inherited fields iconPath, isSelected and
 * isLoading. Choosing a group opens ArtistsFragment2 for it, and choosing an artist opens its
 * AlbumListFragment. When built with "Restore", the first onVisible opens the selected group if
 * visible, or else the selected artist's albums, passing the "NowPlaying" flag on.
 */
package unnamed;

import android.os.Bundle;

import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.GroupDefinition;
import com.bosch.myspin.virtualapps.music.datatypes.Artist;

/**
 * The compact screen's artists, grouped A-Z: a group opens its artists, an artist its albums.
 */
public class ArtistsGroupingFragment extends MediaListFragment2<Artist> {

    /**
     * Created once per fragment and handed to the base class through getGroupListener.
     */
    private final ItemClickListener<GroupDefinition> groupListener = new ItemClickListener<GroupDefinition>() {
        @Override
        public void onItemClick(GroupDefinition group) {
            // Passes false for both flags: a group the user picks restores nothing.
            callback.showFragment(ArtistsFragment2.newInstance(iconPath, group, false, false));
        }
    };

    public static ArtistsGroupingFragment newInstance(String mediaId, boolean restore, boolean nowPlaying) {
        ArtistsGroupingFragment fragment = new ArtistsGroupingFragment();
        Bundle args = new Bundle();
        // These keys must match the ones onCreate reads.
        args.putString("MediaItemId", mediaId);
        args.putBoolean("Restore", restore);
        args.putBoolean("NowPlaying", nowPlaying);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the three fields keep their defaults, so no restore happens.
        if (args != null) {
            iconPath = args.getString("MediaItemId");
            // "Restore" is kept in isSelected and "NowPlaying" in isLoading.
            isSelected = args.getBoolean("Restore");
            isLoading = args.getBoolean("NowPlaying");
        }
    }

    @Override
    public void onVisible(boolean visible) {
        super.onVisible(visible);
        // Rebuilt for the playing song: the group, or else the artist, of the playing item opens once.
        if (isSelected) {
            if (visible) {
                callback.showFragment(ArtistsFragment2.newInstance(iconPath, groupAdapter.getSelectedGroup(), true, isLoading));
            } else {
                Artist artist = adapter.getSelectedItem();
                if (artist != null) {
                    callback.showFragment(AlbumListFragment.newInstance(artist.toMediaItem().getMediaId(), null, artist,
                            true, isLoading));
                }
            }
            // Cleared after the first call whether or not a fragment was opened, so the restore
            // runs only once.
            isSelected = false;
        }
    }

    @Override
    public void onItemClick(Artist artist) {
        callback.showFragment(AlbumListFragment.newInstance(artist.toMediaItem().getMediaId(), null, artist, false, false));
    }

    @Override
    protected String getListId() {
        return "__artists__";
    }

    @Override
    protected ItemClickListener<GroupDefinition> getGroupListener() {
        return groupListener;
    }

    @Override
    public String getScreenName() {
        return "ArtistsGroupingList";
    }
}
