/*
 * Shows the music categories in the base fragment's scrolling list and opens the matching grouped
 * screen when a row is clicked. The activity must implement MusicTwoWheelerHost, because onAttach
 * casts the context to it and asks it for the controller. The controller then serves as the list's
 * adapter, so onCreateView relies on onAttach having run first.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.myspin.virtualapps.music.ui.MusicTwoWheelerHost;

/**
 * The compact screen's home: the list of music categories; a category opens its grouped list.
 */
public class MusicHomeFragment extends ScrollableListFragment implements ItemClickListener<MediaItemEntry> {

    private MusicTwoWheelerHost callback;
    private BrowserController controller;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity that does not implement the host interface makes this cast throw
        // ClassCastException.
        callback = (MusicTwoWheelerHost) context;
        // The activity connects the controller to the music service once it is bound.
        controller = callback.createController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The controller doubles as the list's adapter, so the rows shown are whatever the
        // controller holds.
        recyclerView.setAdapter(controller);
        return view;
    }

    @Override
    public void onItemClick(MediaItemEntry entry) {
        String mediaId = entry.getMediaId();
        // The opened screen is told whether the host's present media id lies in the clicked
        // category.
        boolean current = MediaIdUtils.isInCategory(callback.getMediaId(), mediaId);
        // Ids are matched by prefix, and an id with none of the four prefixes opens nothing.
        if (mediaId.startsWith("__songs__")) {
            callback.showFragment(SongsGroupingFragment.newInstance(mediaId, current, false));
        } else if (mediaId.startsWith("__albums__")) {
            callback.showFragment(AlbumsListFragment2.newInstance(mediaId, current, false));
        } else if (mediaId.startsWith("__artists__")) {
            callback.showFragment(ArtistsGroupingFragment.newInstance(mediaId, current, false));
        } else if (mediaId.startsWith("__playlists__")) {
            callback.showFragment(PlaylistsGroupingFragment.newInstance(mediaId, current, false));
        }
    }

    @Override
    public String getScreenName() {
        return "MusicHome";
    }
}
