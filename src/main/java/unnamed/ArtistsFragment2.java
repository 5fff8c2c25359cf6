/*
 * Shows the artist list. newInstance packs a media item id, a GroupDefinition filter and two flags
 * into the fragment's arguments, and onCreate unpacks them into inherited fields. Tapping an
 * artist opens that artist's album list. When the "Restore" flag is set, the fragment instead
 * opens the album list of the adapter's selected artist, once, after the list has filled.
 */
package unnamed;

import android.os.Bundle;

import com.bosch.myspin.connectedcommon.scroll.MySpinScrollableRecyclerView;
import com.bosch.myspin.connectedcommon.scroll.adapter.grouping.GroupDefinition;
import com.bosch.myspin.virtualapps.music.datatypes.Artist;

public class ArtistsFragment2 extends MusicListFragment<Artist> {
    /**
     * The keys written here must match the ones read in onCreate: iconPath goes under
     * "MediaItemId", state under "Restore" and autoPlay under "NowPlaying".
     */
    public static ArtistsFragment2 newInstance(String iconPath, GroupDefinition filter, boolean state, boolean autoPlay) {
        Bundle args = new Bundle();

        args.putString("MediaItemId", iconPath);
        args.putParcelable("Filter", filter);
        args.putBoolean("Restore", state);
        args.putBoolean("NowPlaying", autoPlay);

        ArtistsFragment2 fragment = new ArtistsFragment2();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null when the fragment was built without newInstance; the inherited fields
        // then keep their defaults.
        Bundle args = getArguments();
        if (args != null) {
            iconPath = args.getString("MediaItemId");
            groupDefinition = args.getParcelable("Filter");
            isSelected = args.getBoolean("Restore");
            isLoading = args.getBoolean("NowPlaying");
        }
    }

    @Override
    protected String getListId() {
        return "__artists__";
    }

    @Override
    public void onItemClick(Artist selectedItem) {
        // Clicking an artist without a media id does nothing.
        String id = selectedItem.toMediaItem().getMediaId();

        if (id != null) {
            // The two false flags open the album list without restoring a selection.
            callback.showFragment(AlbumListFragment.newInstance(id, null, selectedItem, false, false));
        }
    }

    @Override
    public void onListContentStateChanged(MySpinScrollableRecyclerView.StateListener.ListContentState filledState) {
        super.onListContentStateChanged(filledState);

        // Runs only on the first FILLED state after creation with the restore flag, because the
        // flag is cleared below whether or not an album list was opened.
        if (isSelected && filledState == MySpinScrollableRecyclerView.StateListener.ListContentState.FILLED) {
            Artist selectedItem = adapter.getSelectedItem();
            if (selectedItem != null) {
                String id = selectedItem.toMediaItem().getMediaId();

                if (id != null) {
                    // Passes true and the value read from "NowPlaying" on to the album list.
                    callback.showFragment(AlbumListFragment.newInstance(id, null, selectedItem, true, isLoading));
                }
            }

            isSelected = false;
        }
    }

    @Override
    public String getScreenName() {
        return "ArtistsList";
    }
}
