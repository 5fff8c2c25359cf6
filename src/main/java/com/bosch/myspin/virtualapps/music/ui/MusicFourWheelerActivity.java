/*
 * Runs the car-screen music browser: it starts and binds MusicService through a
 * MediaBrowserCompat, builds a media controller once connected, and keeps the current media id,
 * the popup menu and the progress bar in step through a weakly held controller callback. Browsing
 * lists are stacked in the support back stack, each tagged with its prefix plus the stack depth,
 * and getCurrentMusicFragment finds the top list by that tag. The now-playing fragment is added
 * over android.R.id.content outside the back stack and tracked by nowPlayingShown. Before overlays
 * or key-driven moves, updateFocusState records which area held focus in focusArea so it can be
 * restored afterwards, and updateFocusLinks rewires the directional focus targets of the menu
 * button and progress bar whenever the media id or fallbackFocusId changes. initViews must run
 * before connectMediaBrowser, because onConnected calls refreshPlaybackUi, which uses the progress
 * bar and popup menu.
 */
package com.bosch.myspin.virtualapps.music.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import com.bosch.myspin.connectedcommon.scroll.MySpinScrollableRecyclerView;
import com.bosch.myspin.virtualapps.music.datatypes.Album;
import com.bosch.myspin.virtualapps.music.datatypes.Artist;
import com.bosch.myspin.virtualapps.music.datatypes.MediaListItem;
import com.bosch.myspin.virtualapps.music.datatypes.Playlist;
import com.bosch.myspin.virtualapps.music.datatypes.Song;
import com.bosch.myspin.virtualapps.music.service.MusicService;
import com.bosch.myspin.virtualapps.music.ui.customviews.HappyProgressBar;
import com.bosch.myspin.virtualapps.music.ui.customviews.PopupMenu;
import com.bosch.myspin.virtualapps.music.ui.customviews.SelectedMenuEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AlbumLoader;
import unnamed.AlbumsListFragment;
import unnamed.AdapterCallback;
import unnamed.ArtistLoader;
import unnamed.ArtistsFragment;
import unnamed.BaseActivity;
import unnamed.BaseFragment2;
import unnamed.ColorIds;
import unnamed.ContentLoader;
import unnamed.DisplayScale;
import unnamed.ItemClickListener;
import unnamed.LayoutIds;
import unnamed.AnimationIds;
import unnamed.MediaIdUtils;
import unnamed.MediaListFragment;
import unnamed.PlaylistListFragment;
import unnamed.PlaylistLoader;
import unnamed.ScrollableListFragment;
import unnamed.SongListAdapter;
import unnamed.SongListFragment;
import unnamed.ViewIds;

/**
 * Activity for MySpin Music App on 4 wheel vehicles.
 *
 * It shows different music browsing lists, NowPlayingScreen.
 *
 */
public class MusicFourWheelerActivity extends BaseActivity implements MusicDrivingHost, PopupMenu.MenuListener {

    /**
     * Created in connectMediaBrowser, handed to the popup menu and to every loader built by
     * createAdapter, and disconnected in onDestroy.
     */
    private MediaBrowserCompat mediaBrowser;

    //ID of currently playing media item
    private String currentMediaId;

    //Bounching progressbar to show current playing item and allow switching to fullscreen now playing fragment
    private HappyProgressBar progressBar;

    //Menu and Main dispatcher components
    private SelectedMenuEntry menuButton;
    /**
     * Anchored to menuButton in initViews; onPause, handleKey and restoreContentFocus check its
     * visibility to tell whether the menu is open.
     */
    private PopupMenu popupMenu;

    //Backbutton and spacer between back button and popup menu
    private ImageView backButton;
    /**
     * Toggled opposite to backButton in showFragment and clearBackStack, so exactly one of the two
     * is shown after either call changes them.
     */
    private Space spacer;
    /**
     * Kept in a field so onDestroy can unregister this same instance; the callback holds the
     * activity only through a weak reference.
     */
    private final NowPlayingCallback controllerCallback = new NowPlayingCallback(this);

    /**
     * Made visible when now playing opens or when a browse selection starts playback; in this
     * class it is hidden again only when now playing is closed.
     */
    private View loadingView;

    /**
     * addListener rejects duplicates; on every metadata change each listener receives the new
     * media id.
     */
    private final ArrayList<MediaStateListener> metadataListeners = new ArrayList<>();

    /**
     * Where focus was before it moved away. updateFocusState writes it, and it is read when now
     * playing closes, when focus leaves the back button and when content focus is restored.
     * restoreContentFocus resets it to NONE after use.
     */
    private FocusArea focusArea = FocusArea.NONE;

    /**
     * Fallback focus target id, used for the focus links of the menu button and the progress bar
     * while the current music list shows content.
     */
    private int fallbackFocusId;

    // Update the currentMediaId and the PopupMenu Connect the service
    private void connectMediaBrowser() {
        // The service is started as well as bound, so it keeps running once the browser
        // disconnects in onDestroy.
        startService(new Intent(this, MusicService.class));
        ComponentName componentName = new ComponentName(this, MusicService.class);
        // The trailing null means no root hints are sent to the service.
        mediaBrowser = new MediaBrowserCompat(this, componentName, new MediaBrowserCompat.ConnectionCallback() {

            @Override
            public void onConnected() {
                try {
                    // The session token exists only after the connection succeeds, which is why
                    // the controller is built here and not in onCreate.
                    MediaSessionCompat.Token token = mediaBrowser.getSessionToken();
                    MediaControllerCompat mediaController = new MediaControllerCompat(MusicFourWheelerActivity.this, token);
                    // Attaching the controller to the activity lets
                    // MediaControllerCompat.getMediaController(this) return it everywhere else.
                    // Before this point that call yields null, so refreshPlaybackUi,
                    // isShuffleEnabled and playSong expect a connected browser.
                    MediaControllerCompat.setMediaController(MusicFourWheelerActivity.this, mediaController);
                    mediaController.registerCallback(controllerCallback);
                    // Metadata is null when nothing is loaded; currentMediaId then stays null,
                    // which the rest of the class reads as no current item.
                    if (MediaControllerCompat.getMediaController(MusicFourWheelerActivity.this).getMetadata() != null) {
                        currentMediaId = MediaControllerCompat.getMediaController(MusicFourWheelerActivity.this).getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                    }
                    // Dropping the extra once connected stops a later onResume from selecting the
                    // now-playing menu entry again.
                    if (getIntent().hasExtra("com.bosch.myspin.MUSIC_SHOW_NOW_PLAYING")) {
                        getIntent().removeExtra("com.bosch.myspin.MUSIC_SHOW_NOW_PLAYING");
                    }
                    // Fills the progress bar and popup menu with the state that existed before the
                    // callback was registered.
                    refreshPlaybackUi();
                } catch (RemoteException e) {
                    // Without a controller nothing in the activity can work, so it closes.
                    Log.e("MySpin:MusicActivity", "Error creating controller.", e);
                    finish();
                }
            }

            @Override
            public void onConnectionFailed() {
                // Only logged; the controller stays unset and the UI keeps its initial state.
                Log.e("MySpin:MusicActivity", "Error creating the media browser: onConnectionFailed()");
            }

            @Override
            public void onConnectionSuspended() {
                Log.e("MySpin:MusicActivity", "MediaBrowserCompat - onConnectionSuspended()");
            }
        }, null);
        mediaBrowser.connect();
    }

    /**
     * Shuffle is read from the extras of the toggle-shuffle custom action in the playback state. A
     * null state, a missing action or missing extras all give false.
     */
    private boolean readShuffleFlag(final PlaybackStateCompat stateCompat) {
        if (stateCompat != null) {
            final PlaybackStateCompat.CustomAction customAction = NowPlayingFragment2.findCustomAction("com.bosch.myspin.music.CUSTOM_ACTION_TOGGLE_SHUFFLE", stateCompat);
            if (customAction != null && customAction.getExtras() != null) {
                return customAction.getExtras().getBoolean("com.bosch.myspin.music.EXTRA_SHUFFLE", false);
            }
        }
        return false;
    }

    /**
     * Looks up and wires the top-bar views; it must run before the controller connects, because
     * the connection callback reaches progressBar and popupMenu.
     */
    private void initViews() {
        //Scaled size of the back button and the spacer
        final int scaledTileSize = (int) DisplayScale.getScaledTileSize();

        //Menu and dispatcher
        menuButton = findViewById(ViewIds.selected_menu_entry);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // popupMenu is assigned further down, but a click can only arrive after initViews
                // has finished.
                popupMenu.showMenu();
            }
        });

        ImageView dismissBackground = findViewById(ViewIds.menu_background_static);
        dismissBackground.setBackgroundResource(ColorIds.menu_background);
        popupMenu = findViewById(ViewIds.popup_menu);
        popupMenu.setVisibility(View.INVISIBLE);
        // Gives the menu its anchor button, the background that dismisses it, and this activity as
        // listener.
        popupMenu.initView(menuButton, dismissBackground, this);

        //HapyProgressBar
        progressBar = findViewById(ViewIds.happy_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //Can show NowPlaying only if a media item is current

                if (currentMediaId != null) {
                    // With no current item, a click on the bar does nothing.
                    showNowPlaying();
                }
            }
        });

        //BackButton
        backButton = findViewById(ViewIds.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Despite its name, clearBackStack pops one level only.
                clearBackStack();
            }
        });
        // The back button is square, one scaled tile on each side; the spacer gets the same
        // height.
        backButton.getLayoutParams().height = scaledTileSize;
        backButton.getLayoutParams().width = scaledTileSize;

        //Spacer
        spacer = findViewById(ViewIds.back_button_spacer);
        spacer.getLayoutParams().height = scaledTileSize;

        //Focus management
        menuButton.setNextFocusUpId(menuButton.getId());
        // Up from the menu button or the progress bar leads back to the same view, so focus stays
        // in the top bar.
        progressBar.setNextFocusUpId(progressBar.getId());
    }

    /**
     * The popup menu gets the browser, the current id, whether the back stack is empty, and as
     * "connected" whether a current media id exists.
     */
    private void refreshPlaybackUi() {
        progressBar.updateMetadata(MediaControllerCompat.getMediaController(this).getMetadata());
        progressBar.updatePlaybackState(MediaControllerCompat.getMediaController(this).getPlaybackState());
        final boolean connected = currentMediaId != null;
        final boolean noBackstack = getSupportFragmentManager().getBackStackEntryCount() == 0;
        popupMenu.initWithMediaBrowser(mediaBrowser, currentMediaId, noBackstack, connected);
    }

    /**
     * Go back one step in the back stack
     */
    @Override
    public void clearBackStack() {
        final FragmentManager fm = getSupportFragmentManager();
        // Running the pop immediately lets getCurrentMusicFragment below see the new top entry.
        fm.popBackStack();
        fm.executePendingTransactions();

        final MediaListFragment<?> currentMusicFragment = getCurrentMusicFragment();
        if (currentMusicFragment != null) {
            currentMusicFragment.restoreFocus();
        }
        // Example: at depth 2 a pop leaves only the root list at depth 1, so the back button is
        // hidden and the spacer shown. A pop from depth 1 to 0 leaves both as they were.
        if (fm.getBackStackEntryCount() == 1) {
            backButton.setVisibility(View.GONE);
            spacer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show the desired music browsing fragment and add it to the back stack.
     */
    @Override
    public void showFragment(final BaseFragment2 fragment) {
        // The outgoing list stores its focus so clearBackStack can restore it when this level is
        // popped.
        final MediaListFragment<?> currentMusicFragment = getCurrentMusicFragment();
        if (currentMusicFragment != null) {
            currentMusicFragment.storeFocus();
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The tag is the prefix plus the depth before the add; with prefix P and two entries
        // already stacked it is P2. The same string names the back stack entry, which
        // getCurrentMusicFragment relies on.
        final String tag = fragment.getTagPrefix() + getSupportFragmentManager().getBackStackEntryCount();

        fragmentTransaction.replace(ViewIds.fragmentContainer, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();

        // Executed at once so the count below already includes the new entry.
        getSupportFragmentManager().executePendingTransactions();
        // A single entry is the root list, which has nothing to go back to.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            backButton.setVisibility(View.VISIBLE);
            spacer.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.GONE);
            spacer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show the NowPlayingFragment
     */
    @Override
    public void showNowPlaying() {
        setFragmentShown(true);
    }

    /**
     * @return the shuffle state
     */
    @Override
    public boolean isShuffleEnabled() {
        // Requires a connected controller, because the playback state is read from it.
        return readShuffleFlag(MediaControllerCompat.getMediaController(this).getPlaybackState());
    }

    /**
     * @return true if NowPlayingFragment is shown, otherwise false
     */
    @Override
    public boolean isNowPlayingShown() {
        return nowPlayingShown;
    }

    /**
     * Hide the NowPlayingFragment
     */
    @Override
    public void hideNowPlaying() {
        setFragmentShown(false);
    }

    /**
     * Shows the browsing list for the category of the selected item.
     * @param mediaItem The selected category item
     * @param autoPlay True if the loading view should be shown when the current item belongs to the category
     */
    @Override
    public void onBrowseItemSelected(final MediaBrowserCompat.MediaItem mediaItem, final boolean autoPlay) {
        // isCurrentItem says whether the current media id lies in the selected category. Playback
        // starts only when autoPlay is set and the item is current. For example, with autoPlay
        // true but a song from another category playing, the list opens with startPlayback false
        // and no loading view.
        final String itemMediaId = mediaItem.getMediaId();
        final boolean isCurrentItem = itemMediaId != null && MediaIdUtils.isInCategory(currentMediaId, itemMediaId);
        boolean startPlayback = autoPlay && isCurrentItem;
        if (startPlayback) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // The category is chosen by media id prefix; a null id, or one matching none of the four
        // prefixes, opens no fragment.
        if (itemMediaId != null && itemMediaId.startsWith("__songs__")) {
            showRootFragment(SongListFragment.newInstance((itemMediaId), null, null, isCurrentItem, startPlayback));
        } else if (itemMediaId != null && itemMediaId.startsWith("__albums__")) {
            showRootFragment(AlbumsListFragment.newInstance(((itemMediaId)), null, isCurrentItem, startPlayback));
        } else if (itemMediaId != null && itemMediaId.startsWith("__artists__")) {
            showRootFragment(ArtistsFragment.newInstance(itemMediaId, isCurrentItem, startPlayback));
        } else if (itemMediaId != null && itemMediaId.startsWith("__playlists__")) {
            showRootFragment(PlaylistListFragment.newInstance(itemMediaId, isCurrentItem, startPlayback));
        }
    }

    /**
     * Empties the back stack and then shows the fragment, so the new list becomes the only entry
     * at depth 1 and the back button is hidden.
     */
    private void showRootFragment(final BaseFragment2 fragment) {
        final FragmentManager fm = this.getSupportFragmentManager();
        final int backstackEntryCount = fm.getBackStackEntryCount();
        if (backstackEntryCount > 0) {
            // Each call queues one pop; executePendingTransactions below runs them all before the
            // new fragment is added.
            for (int i = 0; i < backstackEntryCount; i++) {
                fm.popBackStack();
            }
        }
        fm.executePendingTransactions();
        showFragment(fragment);
    }

    // listeners for the mediaplayer
    private static class NowPlayingCallback extends MediaControllerCompat.Callback {

        /**
         * A weak reference, so a pending controller callback does not keep a finished activity
         * alive; each handler checks it for null first.
         */
        private final WeakReference<MusicFourWheelerActivity> activityRef;

        private NowPlayingCallback(MusicFourWheelerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }


        @Override
        public void onMetadataChanged(MediaMetadataCompat metadataCompat) {
            super.onMetadataChanged(metadataCompat);
            if (activityRef.get() != null) {

                // Null metadata leaves newId null, which clears the current item everywhere below.
                String newId = null;
                if (metadataCompat != null) {
                    newId = metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                }

                activityRef.get().currentMediaId = newId;

                // The focus links depend on whether currentMediaId is null, so they are rebuilt
                // after the id is updated.
                activityRef.get().updateFocusLinks();



                activityRef.get().popupMenu.setCurrentPlayingMediaItemKey(activityRef.get().currentMediaId);

                // Every registered listener is notified with the new id, before the progress bar
                // is updated.
                for (Iterator<MediaStateListener> iterator = activityRef.get().metadataListeners.iterator(); iterator.hasNext(); ) {
                    MediaStateListener listener = iterator.next();
                    listener.onStateChanged(newId, false);
                }

                activityRef.get().progressBar.updateMetadata(metadataCompat);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat stateCompat) {
            super.onPlaybackStateChanged(stateCompat);
            if (activityRef.get() != null) {
                // Playback state code 1 clears the popup's current-item mark; the progress bar
                // still receives the state.
                if (stateCompat.getState() == 1) {
                    activityRef.get().popupMenu.setCurrentPlayingMediaItemKey(null);
                }
                activityRef.get().progressBar.updatePlaybackState(stateCompat);
            }
        }

        @Override
        public void onSessionDestroyed() {
            // The callback is unregistered only while the activity and its controller still exist.
            if (activityRef.get() != null && MediaControllerCompat.getMediaController(activityRef.get())!= null) {
                MediaControllerCompat.getMediaController(activityRef.get()).unregisterCallback(this);
            }
            // Passing null resets the progress bar's metadata and playback state.
            activityRef.get().progressBar.updateMetadata(null);
            activityRef.get().progressBar.updatePlaybackState(null);
            super.onSessionDestroyed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null here instead of savedInstanceState means the superclass restores nothing
        // from an earlier instance, so the back stack starts empty.
        super.onCreate(null);
        setContentView(LayoutIds.activity_music_four_wheeler);
        loadingView = findViewById(ViewIds.loading_view);
        // The views come first because the connection callback started below uses them.
        initViews();
        connectMediaBrowser();
    }

    @Override
    protected void onDestroy() {
        // The controller is null if the browser never connected.
        if (MediaControllerCompat.getMediaController(this) != null) {
            MediaControllerCompat.getMediaController(this).unregisterCallback(controllerCallback);
        }
        if (mediaBrowser != null) {
            mediaBrowser.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // An open menu is closed on pause. When focus handling is active the menu button takes
        // focus first, so updateFocusState then records MAIN_MENU_CONTAINER.
        if( popupMenu.getVisibility() == View.VISIBLE ) {
            popupMenu.hideMenu();
            if( isFocusActive() ) {
                menuButton.requestFocus();
            }

        }
        updateFocusState();


        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The show-now-playing extra from the launching intent makes the popup menu select the
        // current playing entry once; removing the extra keeps later resumes from repeating it.
        if( popupMenu != null && getIntent().hasExtra("com.bosch.myspin.MUSIC_SHOW_NOW_PLAYING") ) {
            popupMenu.selectCurrentPlayingMenuEntry();
            getIntent().removeExtra("com.bosch.myspin.MUSIC_SHOW_NOW_PLAYING");
        }
    }



    @Override
    protected void restoreContentFocus(boolean isFront) {
        // The root content is looked up again here instead of using a field.
        ViewGroup rootContentView =  findViewById(ViewIds.root_content);
        // Undoes the FOCUS_BLOCK_DESCENDANTS set by blockContentFocus(true). blockContentFocus(false)
        // does nothing, so unblocking happens only here.
        rootContentView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        if (isFront) {
            // When the now-playing overlay is up, its play/pause control takes focus and focusArea
            // is left as it is.
            if (nowPlayingShown) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
                if (fragment instanceof NowPlayingFragment2) {
                    ((NowPlayingFragment2) fragment).requestPlayPauseFocus();
                }
            }
            else {
                // An open popup menu takes priority over the remembered focus area.
                if (popupMenu != null && popupMenu.getVisibility() == View.VISIBLE) {
                    popupMenu.setInitialFocus();
                }
                else {
                    // NONE is handled like MUSIC_LIST: a filled list takes focus, an empty one
                    // sends focus to the menu button, and any other list state moves nothing.
                    switch (focusArea) {
                        case NONE:
                        case MUSIC_LIST:
                        {
                            final MediaListFragment<?> currentFragment = getCurrentMusicFragment();
                            if (currentFragment != null) {
                                final MySpinScrollableRecyclerView.StateListener.ListContentState state = currentFragment.getListState();
                                switch (state) {
                                    case FILLED:
                                        getCurrentMusicFragment().setListFocus(true);
                                        break;
                                    case EMPTY:
                                        menuButton.requestFocus();
                                        break;
                                    default:
                                        break;
                                 }
                             }

                        }
                        break;
                        case MAIN_MENU_CONTAINER:
                            menuButton.requestFocus();
                            break;
                        case HAPPY_PROGRESSBAR:
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.requestFocus();
                            }
                            break;
                    }
                    // The remembered area is used once and then cleared.
                    focusArea = FocusArea.NONE;
                }
            }
        } else {
            // When the activity is not in front, the remembered area is dropped and the list gives
            // up its focus.
            focusArea = FocusArea.NONE;
            final MediaListFragment<?> currentFragment = getCurrentMusicFragment();
            if(currentFragment != null) {
                currentFragment.setListFocus(false);
            }
        }
    }

    @Override
    protected boolean handleKey(int keyCode) {
        // With now playing shown, only key codes 1 and 1011 act, closing the overlay and returning
        // true; every other path through this method returns false.
        if (nowPlayingShown) {
            //back button handling
            if (keyCode == 1 ||
                    keyCode == 1011) {
                hideNowPlaying();
                return true;
            }
        } else {
            // Key code 0 moves focus to the back button only from the menu button or the progress
            // bar, and only while the back button is visible.
            final boolean canHideBackButton = (menuButton.isFocused() || progressBar.isFocused());
            //Move the focus to the back button
            if (keyCode == 0 &&
                    canHideBackButton &&
                    backButton.getVisibility() == View.VISIBLE) {
                // The area is recorded before focus moves, so leaving the back button can return
                // to the view it came from.
                updateFocusState();
                backButton.setFocusable(true);
                backButton.requestFocus();
                // Focusable and pressed are switched on only for this visit and switched off again
                // when focus leaves the back button.
                backButton.setPressed(true);

            } else if (keyCode == 1 ||
                    keyCode == 1011) {

                //Move the focus away from the back button
                if (backButton.getVisibility() == View.VISIBLE && backButton.isFocused()) {
                    // Only the two top-bar areas recorded on entry are handled; for any other
                    // value focus stays where it is.
                    switch (focusArea) {
                        case HAPPY_PROGRESSBAR:
                            progressBar.requestFocus();
                            break;
                        case MAIN_MENU_CONTAINER:
                            menuButton.requestFocus();
                            break;
                    }
                    backButton.setFocusable(false);
                    backButton.setPressed(false);
                }
                // A back key on the top bar pops one level when a back button is shown; at the
                // root it starts the launcher-home intent within this app's own package.
                if (menuButton.isFocused() || progressBar.isFocused()) {
                    if (backButton.getVisibility() == View.VISIBLE) {
                        backButton.callOnClick();
                    } else {
                        final Intent intent = new Intent("com.bosch.myspin.INTENT_LAUNCHER_HOME");
                        intent.setPackage(getPackageName());
                        startActivity(intent);
                    }
                } else {
                    // With focus elsewhere, an open menu is closed, or otherwise the current list
                    // gets the key; in both cases focus ends on the menu button.
                    if (popupMenu.getVisibility() == View.VISIBLE) {
                        popupMenu.hideMenu();
                        menuButton.requestFocus();
                    } else {

                        MediaListFragment<?> currentFragment = getCurrentMusicFragment();
                        if (currentFragment != null) {
                            currentFragment.handleKey(keyCode, false);
                        }
                        menuButton.requestFocus();
                    }
                }
            }
        }
        return false;
    }

    @Override
    public String getMediaId() {
        return currentMediaId;
    }

    @Override
    public void addListener(final MediaStateListener listener) {
        // The contains check keeps a listener from being notified twice per change.
        if (!metadataListeners.contains(listener)) {
            metadataListeners.add(listener);
        }
    }

    @Override
    public void playSong(final Song song, final boolean shuffle) {
        final Bundle extras = new Bundle();
        extras.putBoolean("com.bosch.myspin.music.PLAY_WITH_SHUFFLE", shuffle);
        // The shuffle flag travels to the service in the extras; now playing opens right away,
        // without waiting for a state change.
        MediaControllerCompat.getMediaController(this).getTransportControls().playFromMediaId(song.getArtistName(), extras);
        //Switch to now playing
        showNowPlaying();
    }

    @Override
    public void removeListener(final MediaStateListener listener) {
        metadataListeners.remove(listener);
    }


    @Override
    public <T extends MediaListItem<T>> ContentLoader<T> createAdapter(final String category,
                                                                       final String mediaId,
                                                                       final MediaListItem<T> parent,
                                                                       final ItemClickListener<T> clickListener,
                                                                       final AdapterCallback callback) {
        // Declared as a raw type so any of the four loader types can be returned; a category
        // matching no case returns null.
        ContentLoader adapter = null;
        switch (category) {

            case "__songs__":
                // A Playlist parent is checked before an Album parent; any other parent, including
                // null, gets the unfiltered song list.
                if (parent instanceof Playlist) {
                    adapter = new SongListAdapter(this, mediaBrowser, mediaId, (ItemClickListener) clickListener, (Playlist) parent, callback);
                } else if (parent instanceof Album) {
                    adapter = new SongListAdapter(this, mediaBrowser, mediaId, (ItemClickListener) clickListener, (Album) parent, callback);
                } else {
                    adapter = new SongListAdapter(this, mediaBrowser, mediaId, (ItemClickListener) clickListener, callback);
                }
                break;

            case "__albums__":
                if (parent instanceof Artist) {
                    adapter = new AlbumLoader(this, mediaBrowser, mediaId, (ItemClickListener) clickListener, (Artist) parent, callback);
                } else {
                    adapter = new AlbumLoader(this, mediaBrowser, mediaId, (ItemClickListener) clickListener, callback);
                }
                break;

            case "__artists__":
                adapter = new ArtistLoader(this, mediaBrowser, mediaId, (ItemClickListener) clickListener, callback);
                break;

            case "__playlists__":
                adapter = new PlaylistLoader(this, mediaBrowser, mediaId, (ItemClickListener) clickListener, callback);
                break;

        }
        return adapter;
    }

    /**
     * Finds the top list by the back stack entry's name, which works because showFragment uses one
     * string for both tag and name. It returns null when the stack is empty; the now-playing
     * overlay is never on the stack, so it is never returned here.
     */
    public MediaListFragment<?> getCurrentMusicFragment() {
        final FragmentManager fm = this.getSupportFragmentManager();
        final int backstackEntryCount = fm.getBackStackEntryCount();
        if (backstackEntryCount > 0) {
            return (MediaListFragment) fm.findFragmentByTag(fm.getBackStackEntryAt(backstackEntryCount - 1).getName());
        }
        return null;
    }

    /**
     * Set only by setFragmentShown, which reads it to skip a repeated show or hide.
     */
    private boolean nowPlayingShown;

    /**
     * When the requested state equals the current one, only the list focus is stored and nothing
     * else changes.
     */
    private void setFragmentShown(boolean pshown) {
        final MediaListFragment<?> currentFragment = getCurrentMusicFragment();
        if (currentFragment != null) {
            currentFragment.storeFocus();
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // The animation pair follows the layout direction, and the same pair serves both entering
        // and popping.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            fragmentTransaction.setCustomAnimations(AnimationIds.enter_rtl,
                    AnimationIds.exit_rtl,
                    AnimationIds.enter_rtl,
                    AnimationIds.exit_rtl);

        } else {
            fragmentTransaction.setCustomAnimations(AnimationIds.enter_ltr,
                    AnimationIds.exit_ltr,
                    AnimationIds.enter_ltr,
                    AnimationIds.exit_ltr);
        }

        if ( pshown && !nowPlayingShown) {
            loadingView.setVisibility(View.VISIBLE);

            final NowPlayingFragment2 nowPlayingFragment = new NowPlayingFragment2();
            // The focus area is recorded before the overlay takes focus, so closing it can return
            // there.
            updateFocusState();
            // Added rather than replaced, so the list stays underneath and the back stack is
            // untouched.
            fragmentTransaction.add(android.R.id.content, nowPlayingFragment).commit();
            nowPlayingShown = true;
        }else if (!pshown && nowPlayingShown) {
            // The overlay is found by its container id, so whatever fragment sits in
            // android.R.id.content is removed.
            Fragment f = getSupportFragmentManager().findFragmentById(android.R.id.content);
            if (f != null) {
                fragmentTransaction.remove(f).commit();
            }
            nowPlayingShown = false;

            // A hidden progress bar falls back to the menu button; NONE and MUSIC_LIST hand focus
            // back to the list's stored focus.
            switch (focusArea) {
                case HAPPY_PROGRESSBAR:
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.requestFocus();
                    } else {
                        menuButton.requestFocus();
                    }
                    break;
                case MAIN_MENU_CONTAINER:
                    menuButton.requestFocus();
                    break;
                case MUSIC_LIST:
                case NONE:
                    if (getCurrentMusicFragment() != null) {
                        getCurrentMusicFragment().restoreFocus();
                    }
                    break;
            }
            loadingView.setVisibility(View.GONE);
        }
    }
    /**
     * Checks in priority order: menu button, then progress bar, then list focus, else NONE.
     */
    private void updateFocusState() {
        final ScrollableListFragment currentFragment = getCurrentMusicFragment();
        if (menuButton != null && menuButton.isFocused()) {
            focusArea = FocusArea.MAIN_MENU_CONTAINER;
        } else if (progressBar != null && progressBar.isFocused()) {
            focusArea = FocusArea.HAPPY_PROGRESSBAR;
        } else if (currentFragment != null && currentFragment.hasListFocus()) {
            focusArea = FocusArea.MUSIC_LIST;
        } else {
            focusArea = FocusArea.NONE;
        }
    }
    /**
     * Picks one of four link layouts from two questions: does the list show content, and is there
     * a current item. Example, left-to-right with content and a current item: right from the menu
     * reaches the progress bar, right again reaches fallbackFocusId, and left from the menu stays
     * put. Right-to-left mirrors left and right.
     */
    private void updateFocusLinks() {
        //Whether the layout direction is right to left
        final MediaListFragment<?> currentFragment = getCurrentMusicFragment();
        final boolean layoutDir = getResources().getConfiguration().getLayoutDirection() ==View.LAYOUT_DIRECTION_RTL;

        //The current fragment shows list content
        if (currentFragment != null && currentFragment.hasContent()) {
            // Down from the top bar goes to the target that setMode set.
            menuButton.setNextFocusDownId(fallbackFocusId);
            progressBar.setNextFocusDownId(fallbackFocusId);

            //Append the progress bar as alternative, if a media item is current
            if (currentMediaId != null) {
                menuButton.setNextFocusForwardId(progressBar.getId());
                progressBar.setNextFocusForwardId(fallbackFocusId);

                if (layoutDir) {
                    menuButton.setNextFocusRightId(menuButton.getId());
                    menuButton.setNextFocusLeftId(progressBar.getId());
                    progressBar.setNextFocusRightId(menuButton.getId());
                    progressBar.setNextFocusLeftId(fallbackFocusId);
                } else {
                    menuButton.setNextFocusLeftId(menuButton.getId());
                    menuButton.setNextFocusRightId(progressBar.getId());
                    progressBar.setNextFocusLeftId(menuButton.getId());
                    progressBar.setNextFocusRightId(fallbackFocusId);
                }
                // The list is given the views to leave toward; with no current item both ids are
                // the menu button.
                currentFragment.setExternalFocusIds(menuButton.getId(), progressBar.getId());
            }
            else {
                menuButton.setNextFocusForwardId(fallbackFocusId);
                // -1 is View.NO_ID, which removes the explicit forward link and leaves the choice
                // to the framework's focus search.
                progressBar.setNextFocusForwardId(-1);
                if (layoutDir) {
                    menuButton.setNextFocusRightId(menuButton.getId());
                    menuButton.setNextFocusLeftId(fallbackFocusId);
                } else {
                    menuButton.setNextFocusLeftId(menuButton.getId());
                    menuButton.setNextFocusRightId(fallbackFocusId);
                }
                currentFragment.setExternalFocusIds(menuButton.getId(), menuButton.getId());
            }
        }
        //No list content shown
        else {

            if (currentMediaId != null) {
                menuButton.setNextFocusForwardId(progressBar.getId());
                // Without list content, moving on from the progress bar has no explicit target.
                progressBar.setNextFocusForwardId(-1);

                if (layoutDir) {
                    menuButton.setNextFocusRightId(menuButton.getId());
                    menuButton.setNextFocusLeftId(progressBar.getId());
                    progressBar.setNextFocusRightId(menuButton.getId());
                    progressBar.setNextFocusLeftId(progressBar.getId());
                } else {
                    menuButton.setNextFocusLeftId(menuButton.getId());
                    menuButton.setNextFocusRightId(progressBar.getId());
                    progressBar.setNextFocusLeftId(menuButton.getId());
                    progressBar.setNextFocusRightId(progressBar.getId());
                }
            }
            //No current media item
            else {
                // With no content and no current item, both direction branches make every link
                // from the menu button point back to itself.
                menuButton.setNextFocusForwardId(-1);
                if (layoutDir) {
                    menuButton.setNextFocusRightId(menuButton.getId());
                    menuButton.setNextFocusLeftId(menuButton.getId());
                } else {
                    menuButton.setNextFocusRightId(menuButton.getId());
                    menuButton.setNextFocusLeftId(menuButton.getId());
                }
                menuButton.setNextFocusDownId(menuButton.getId());
            }
        }
    }

    @Override
    protected void onSnapStateChanged(boolean onOff) {
    }

    @Override
    protected void onRestrictionsChanged() {

    }


    @Override
    protected View getFragmentContainer() {
        // The root view containing the now-playing overlay while it is shown, otherwise the
        // browsing content.
        return nowPlayingShown ? findViewById(android.R.id.content) : findViewById(ViewIds.root_content);
    }

    @Override
    public void focusMenu() {
       // Does nothing while focus handling is inactive.
       if( isFocusActive() ) menuButton.requestFocus();
    }

    @Override
    public void blockContentFocus(boolean pblocked) {
        if (pblocked) {
            ViewGroup rootContentView =  findViewById(ViewIds.root_content);
            rootContentView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    @Override
    public void setFullScreen(boolean pshow) {
        // The links are rebuilt first. If focus is already on the top bar or now playing is shown,
        // focus stays; otherwise a shown list takes focus, or the menu button when pshow is false
        // or there is no list.
        updateFocusLinks();
        final boolean supressDefaultBehaviour
                = (menuButton.isFocused() || progressBar.isFocused() || (nowPlayingShown))
                ? true
                : false;
        if (!supressDefaultBehaviour && isFocusActive()) {
            final MediaListFragment<?> f = getCurrentMusicFragment();
            if (pshow && f != null) {
                getCurrentMusicFragment().setListFocus(true);
            } else {
                menuButton.requestFocus();
            }
        }
    }

    @Override
    public void requestContentFocus(boolean isFront) {
        // Shares the restore logic used when the activity returns to the front.
        restoreContentFocus(isFront);
    }

    private enum FocusArea {
        MAIN_MENU_CONTAINER,
        HAPPY_PROGRESSBAR,
        MUSIC_LIST,
        NONE
    }

    @Override
    public void setMode(int mode) {
        // The mode value is used directly as the view id of the fallback focus target, and the
        // links are rebuilt at once.
        fallbackFocusId = mode;
        updateFocusLinks();
    }
}
