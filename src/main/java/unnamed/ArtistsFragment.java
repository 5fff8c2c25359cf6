/*
 * Shows the artists of one media source as a list and opens an artist's albums list when one is
 * tapped. newInstance packs the source id, a restore flag and a now-playing flag into the
 * arguments, and onCreate copies them into inherited fields. When restore is set, the first time
 * the list reports FILLED the adapter's selected artist is reopened without a tap, passing restore
 * and now-playing on to the albums list.
 */
package unnamed;

import android.os.Bundle;

import com.bosch.myspin.connectedcommon.scroll.MySpinScrollableRecyclerView;
import com.bosch.myspin.virtualapps.music.datatypes.Artist;
import com.bosch.myspin.virtualapps.music.datatypes.MediaListItem;

public class ArtistsFragment extends MediaListFragment<Artist> {
    @Override
    public String getScreenName() {
        return "ArtistsList";
    }

    @Override
    protected String getListKey() {
        return "__artists__";
    }

    /**
     * The bundle keys here must match the ones onCreate reads, or the fields keep their inherited
     * values.
     */
    public static ArtistsFragment newInstance(String mediaSourceId, boolean restoreChildFragment,
            boolean nowPlaying) {

        ArtistsFragment artistsFragment = new ArtistsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("MediaItemId", mediaSourceId);
        bundle.putBoolean("Restore", restoreChildFragment);
        bundle.putBoolean("NowPlaying", nowPlaying);
        artistsFragment.setArguments(bundle);
        return artistsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the inherited fields are left untouched.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mediaItemId = bundle.getString("MediaItemId");
            restore = bundle.getBoolean("Restore");
            nowPlaying = bundle.getBoolean("NowPlaying");
        }
    }

    @Override
    public void onItemClick(Artist item) {
        String key = item.toMediaItem().getMediaId();
        // An artist whose media item has no id is ignored, so the tap does nothing.
        if (key != null) {
            musicHost.showFragment(AlbumsListFragment.newInstance(key, item, false, false));
        }
    }

    @Override
    public void onListContentStateChanged(MySpinScrollableRecyclerView.StateListener.ListContentState newState) {
        super.onListContentStateChanged(newState);
        if (restore && newState == MySpinScrollableRecyclerView.StateListener.ListContentState.FILLED) {
            MediaListItem<Artist> knownMediaObject = adapter.getSelectedItem();
            if (knownMediaObject instanceof Artist) {
                String key = ((Artist) knownMediaObject).toMediaItem().getMediaId();
                if (key != null) {
                    musicHost.showFragment(AlbumsListFragment.newInstance(key,
                            (Artist) knownMediaObject, true, nowPlaying));
                }
            }
            // Cleared even when there is no selected artist or no id, so later FILLED states never
            // reopen a child screen.
            restore = false;
        }
    }
}
