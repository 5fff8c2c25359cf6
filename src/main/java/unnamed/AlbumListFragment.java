/*
 * Shows a list of albums and opens an album's playlist items screen on a click, or once by itself
 * when the list first fills if the "Restore" argument was set. newInstance packs its parameters
 * into the fragment arguments, onCreate copies them into inherited fields, and
 * onListContentStateChanged uses up the one-shot flag.
 */
package unnamed;

import android.os.Bundle;

import com.bosch.myspin.connectedcommon.scroll.MySpinScrollableRecyclerView;
import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.GroupDefinition;
import com.bosch.myspin.virtualapps.music.datatypes.Album;
import com.bosch.myspin.virtualapps.music.datatypes.Artist;

public class AlbumListFragment extends MusicListFragment<Album> {

    /**
     * The parameters go into the argument bundle under fixed keys, which must match the keys read
     * back in onCreate.
     */
    public static AlbumListFragment newInstance(final String albumsPath, final GroupDefinition filter, final Artist item,
                                                final boolean isViewAllOpen, final boolean isNowPlayingCollection) {
        AlbumListFragment result = new AlbumListFragment();
        Bundle args = new Bundle();
        args.putString("MediaItemId", albumsPath);
        args.putParcelable("Filter", filter);
        args.putParcelable("Parent", item);
        args.putBoolean("Restore", isViewAllOpen);
        args.putBoolean("NowPlaying", isNowPlayingCollection);
        result.setArguments(args);

        return result;
    }

    @Override
    protected String getListId() {
        return "__albums__";
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The "Restore" flag is stored in isSelected and the "NowPlaying" flag in isLoading; these
        // inherited fields carry them to onListContentStateChanged.
        if (args != null) {
            iconPath = args.getString("MediaItemId");
            groupDefinition = args.getParcelable("Filter");
            item = args.getParcelable("Parent");
            isSelected = args.getBoolean("Restore");
            isLoading = args.getBoolean("NowPlaying");
        }
    }

    @Override
    public void onListContentStateChanged(final MySpinScrollableRecyclerView.StateListener.ListContentState state) {
        super.onListContentStateChanged(state);

        // Acts only on the FILLED state, when the adapter holds items and getSelectedItem can
        // return an album.
        if(isSelected && state == MySpinScrollableRecyclerView.StateListener.ListContentState.FILLED) {
            final Album focusedAlbum = adapter.getSelectedItem();
            if(focusedAlbum != null) {
                String id = focusedAlbum.toMediaItem().getMediaId();
                if(id != null) {
                    callback.showFragment(PlaylistItems.newInstance(id, null, focusedAlbum, null, true, false,
                            isLoading));
                }
            }

            // Cleared whether or not a playlist was opened, so the automatic navigation happens at
            // most once per creation.
            isSelected = false;
        }
    }

    @Override
    public void onItemClick(final Album item) {
        if(item.toMediaItem().getMediaId() != null) {
            // Unlike the automatic path, a click passes false for every flag.
            callback.showFragment(PlaylistItems.newInstance(item.toMediaItem().getMediaId(), null, item, null, false,
                    false,false));
        }
    }

    @Override
    public String getScreenName() {
        return "AlbumsList";
    }
}
