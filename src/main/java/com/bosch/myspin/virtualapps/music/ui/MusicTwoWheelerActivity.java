/*
 * Hosts the two-wheeler music screens: it starts MusicService, binds to it through a
 * MediaBrowserCompat, installs a MediaControllerCompat once connected and passes its metadata and
 * playback changes on to registered MediaStateListeners. Browse fragments go onto a tagged back
 * stack in one container. A now-playing fragment or view is laid over android.R.id.content, chosen
 * by driving mode and snap navigation. Shared state: mediaId tracks the current item, isFullScreen
 * marks the full-screen NowPlayingView, and pendingNowPlaying brings the compact player back after
 * navigation ends. createController must run before the browser connects, because onConnected
 * hands the browser to that controller.
 */
package com.bosch.myspin.virtualapps.music.ui;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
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

import com.bosch.myspin.virtualapps.music.datatypes.Album;
import com.bosch.myspin.virtualapps.music.datatypes.Artist;
import com.bosch.myspin.virtualapps.music.datatypes.MediaListItem;
import com.bosch.myspin.virtualapps.music.datatypes.Playlist;
import com.bosch.myspin.virtualapps.music.datatypes.Song;
import com.bosch.myspin.virtualapps.music.service.MusicService;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.AdapterCallback;
import unnamed.AlbumListAdapter;
import unnamed.AlbumsListFragment2;
import unnamed.ArtistListAdapter;
import unnamed.ArtistsGroupingFragment;
import unnamed.BaseActivity;
import unnamed.BaseFragment2;
import unnamed.BrowserController;
import unnamed.MusicHomeFragment;
import unnamed.ItemClickListener;
import unnamed.LayoutIds;
import unnamed.AnimationIds;
import unnamed.MediaBrowseAdapter;
import unnamed.MediaIdUtils;
import unnamed.MediaItemEntry;
import unnamed.NowPlaying;
import unnamed.PlaylistAdapter;
import unnamed.PlaylistsGroupingFragment;
import unnamed.SongListAdapter2;
import unnamed.SongsGroupingFragment;
import unnamed.ViewIds;

public class MusicTwoWheelerActivity extends BaseActivity implements MusicTwoWheelerHost {
    private static final String TAG = "MySpin:MusicActivity";
    /**
     * Created once per activity and registered on the controller installed in onConnected; it
     * holds the activity only weakly.
     */
    private final MediaCallback mediaCallback = new MediaCallback(this);
    /**
     * Notified on every metadata, playback-state or shuffle-toggle change; insertion order is kept
     * for notification, and adding the same listener twice has no effect.
     */
    private final Set<MediaStateListener> listeners = new LinkedHashSet<>();
    /**
     * True only while the full-screen NowPlayingView is attached; it also switches
     * getFragmentContainer to android.R.id.content and changes how handleKey treats codes 1 and
     * 1011.
     */
    private boolean isFullScreen;
    /**
     * Set when now playing was requested in driving mode with support present, and cleared by
     * hideNowPlaying; onSnapStateChanged uses it to show the player again once navigation ends.
     */
    private boolean pendingNowPlaying;
    /**
     * The now-playing fragment or view currently attached, or null; passed to updateFocusTarget
     * whenever it resumes.
     */
    private NowPlaying nowPlayingFragment;
    private MediaBrowserCompat mediaBrowser;
    private View overlayView;
    /**
     * Media id from the controller's latest metadata, or null when there is none; it decides
     * onSearch's category and gates the navigation reset.
     */
    private String mediaId;
    /**
     * Created by createController and connected in onConnected; null until some caller asks for
     * it.
     */
    private BrowserController browserController;
    /**
     * Observes the attached now-playing component, so each resume of it moves focus handling onto
     * it.
     */
    private final LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onFragmentResumed() {
            updateFocusTarget(nowPlayingFragment);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null rather than savedInstanceState means the base class restores no saved
        // fragments, so onResume rebuilds the screen starting from MusicHomeFragment.
        super.onCreate(null);
        setContentView(LayoutIds.E0);
        // The overlay is shown while a now-playing component covers the content, and hidden when
        // it goes away or a search starts.
        overlayView = findViewById(ViewIds.q2);
        connectMediaBrowser();
    }

    private void connectMediaBrowser() {
        // The service is started as well as bound, so it is not tied only to this browser
        // connection.
        startService(new Intent(this, MusicService.class));
        mediaBrowser = new MediaBrowserCompat(this,
                new ComponentName(this, MusicService.class), new MediaBrowserCompat.ConnectionCallback() {
            @Override
            public void onConnected() {
                try {
                    // The session token is available once onConnected runs, so the controller is
                    // built here and stored on the activity, where other methods and
                    // NowPlayingFragment look it up.
                    MediaSessionCompat.Token token = mediaBrowser.getSessionToken();

                    MediaControllerCompat mediaController = new MediaControllerCompat(
                            MusicTwoWheelerActivity.this, token);
                    MediaControllerCompat.setMediaController(MusicTwoWheelerActivity.this, mediaController);

                    // Registering before reading metadata means later changes reach MediaCallback;
                    // the current item is read once below to seed mediaId.
                    mediaController.registerCallback(mediaCallback);
                    if (MediaControllerCompat.getMediaController(MusicTwoWheelerActivity.this).getMetadata() != null) {
                        mediaId = MediaControllerCompat.getMediaController(MusicTwoWheelerActivity.this).getMetadata()
                                .getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                    }
                    // Once this extra is removed, onResume's reset check no longer sees it.
                    if (getIntent().hasExtra("com.bosch.myspin.MUSIC_SHOW_NOW_PLAYING")) {
                        getIntent().removeExtra("com.bosch.myspin.MUSIC_SHOW_NOW_PLAYING");
                    }
                    // Opens the browser controller on the current item when one exists; the third
                    // argument is true exactly when mediaId is known. browserController must
                    // already have been created through createController.
                    browserController.connect(mediaBrowser,
                            mediaId, mediaId != null);
                } catch (RemoteException e) {
                    // A failed controller creation closes the activity, because the playback calls
                    // all look up the installed controller.
                    Log.e(TAG, "Error creating controller.", e);
                    finish();
                }
            }

            @Override
            public void onConnectionFailed() {
                // Failure and suspension are only logged; mediaBrowser and any controller already
                // set stay as they are.
                Log.e(TAG, "Error creating the media browser: onConnectionFailed()");
            }

            @Override
            public void onConnectionSuspended() {
                Log.e(TAG, "MediaBrowserCompat - onConnectionSuspended()");
            }
        }, null);
        // connect is asynchronous, so the controller exists only after onConnected; before that
        // MediaControllerCompat.getMediaController returns null for this activity.
        mediaBrowser.connect();
    }


    @Override
    public void onResume() {
        super.onResume();
        // When the back stack is empty, HomeFragment becomes the first fragment. getTopFragment returns null
        // in that same case.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            showFragment(new MusicHomeFragment());
        }

        // Navigation is reset only when the browser list already has items, the intent asked for
        // now playing and a current item exists; the extra is removed so the next resume does not
        // repeat the reset.
        if (browserController != null && browserController.getItemCount() != 0 &&
                getIntent().hasExtra("com.bosch.myspin.MUSIC_SHOW_NOW_PLAYING") && mediaId != null) {
            resetNavigation();
            getIntent().removeExtra("com.bosch.myspin.MUSIC_SHOW_NOW_PLAYING");
        }
    }

    private void resetNavigation() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        final int count = fragmentManager.getBackStackEntryCount();
        // popBackStack() runs count - 1 times; for example, 4 gives 3 calls, and 0 or 1 gives none. The
        // selection is cleared only when a media id exists.
        if (count > 0)
            for (int i = 0; i < count - 1; i++)
                fragmentManager.popBackStack();
        // Pops are queued, so executing them now makes the remaining entry current before the
        // selection is cleared.
        fragmentManager.executePendingTransactions();
        if (mediaId != null) {
            browserController.clearSelection();
        }
    }

    /**
     * Reads shuffle from the session's toggle custom action rather than from a playback flag: true
     * only when that action is present with extras whose shuffle boolean is true. A null state, a
     * missing action or missing extras all give false.
     */
    private boolean isShuffleActive(PlaybackStateCompat state) {
        if (state != null) {
            PlaybackStateCompat.CustomAction action = NowPlayingFragment2.findCustomAction(
                    "com.bosch.myspin.music.CUSTOM_ACTION_TOGGLE_SHUFFLE", state);
            return action != null && action.getExtras() != null &&
                    action.getExtras().getBoolean("com.bosch.myspin.music.EXTRA_SHUFFLE", false);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The callback is unregistered before disconnecting; the null check covers the case where
        // onConnected never installed a controller.
        if (MediaControllerCompat.getMediaController(this) != null)
            MediaControllerCompat.getMediaController(this).unregisterCallback(mediaCallback);
        if (mediaBrowser != null)
            mediaBrowser.disconnect();
        super.onDestroy();
    }

    /**
     * Records the component as current and subscribes the focus observer to its lifecycle; the
     * intersection type accepts both NowPlayingFragment and NowPlayingView.
     */
    private <T extends Fragment & NowPlaying> void attachNowPlaying(T nowPlaying) {
        nowPlayingFragment = nowPlaying;
        nowPlaying.getLifecycle().addObserver(lifecycleObserver);
    }

    /**
     * Reverses attachNowPlaying: it clears the field and drops the observer, so a removed
     * component no longer steers focus.
     */
    private <T extends Fragment & NowPlaying> void detachNowPlaying(T fragment) {
        nowPlayingFragment = null;
        fragment.getLifecycle().removeObserver(lifecycleObserver);
    }

    /**
     * Shows or hides the now-playing component over android.R.id.content. In driving mode with
     * support present, a compact NowPlayingFragment is added and isFullScreen stays false;
     * otherwise NowPlayingView is added and isFullScreen becomes true. Example: showing in driving
     * mode leaves isFullScreen false, so a later call with false skips the removal branch.
     */
    private void setNowPlayingVisible(boolean isVisible) {
        BaseFragment2 fragment = getTopFragment();
        if (fragment != null)
            fragment.onCovered();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Right-to-left layouts get the other pair of slide animations, used for both enter/exit
        // and pop enter/exit.
        final int layoutDirection = getResources().getConfiguration().getLayoutDirection();
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL)
            fragmentTransaction.setCustomAnimations(
                    AnimationIds.a,
                    AnimationIds.c,
                    AnimationIds.a,
                    AnimationIds.c);
        else
            fragmentTransaction.setCustomAnimations(
                    AnimationIds.b,
                    AnimationIds.d,
                    AnimationIds.b,
                    AnimationIds.d);

        // Showing is skipped while a full-screen view is already up, so a second request cannot
        // stack another one.
        if (isVisible && !isFullScreen) {
            overlayView.setVisibility(View.VISIBLE);
            if (isDrivingMode() && isNowPlayingSupported()) {
                NowPlayingFragment nowPlaying = new NowPlayingFragment();
                fragmentTransaction.add(android.R.id.content, nowPlaying).commit();
                attachNowPlaying(nowPlaying);
            } else {
                NowPlayingView nowPlaying = new NowPlayingView();
                fragmentTransaction.add(android.R.id.content, nowPlaying).commit();
                attachNowPlaying(nowPlaying);
                isFullScreen = true;
            }
        } else if (!isVisible && isFullScreen) {
            // Whatever sits in android.R.id.content is removed; only a NowPlayingView is detached
            // here, while a NowPlayingFragment is detached in onSnapStateChanged.
            Fragment nowPlaying = (Fragment) getSupportFragmentManager()
                    .findFragmentById(android.R.id.content);
            if (nowPlaying != null) {
                if (nowPlaying instanceof NowPlayingView)
                    detachNowPlaying((NowPlayingView) nowPlaying);
                fragmentTransaction.remove(nowPlaying).commit();
            }

            // The browse fragment underneath is told it is visible again, and focus returns to the
            // content.
            BaseFragment2 resumedFragment = getTopFragment();
            if (resumedFragment != null)
                resumedFragment.onUncovered();
            updateFocusTarget(null);
            overlayView.setVisibility(View.GONE);
            isFullScreen = false;
        }
    }

    @Override
    public <T extends MediaListItem<T>> MediaBrowseAdapter<T> createAdapter(String category,
                                                                            String subCategory, MediaListItem<T> subCategoryItem,
                                                                            ItemClickListener<T> listener, AdapterCallback callback) {
        // Picks the adapter class from the category key; raw types and unchecked listener casts
        // bridge the generic T. An unrecognised category returns null, and a null category throws
        // NullPointerException from the string switch.
        MediaBrowseAdapter adapter = null;
        switch (category) {
            case "__playlists__":
                adapter = new PlaylistAdapter(this, mediaBrowser, subCategory, (ItemClickListener) listener,
                        callback);
                break;
            case "__artists__":
                adapter = new ArtistListAdapter(this, mediaBrowser, subCategory, (ItemClickListener) listener,
                        callback);
                break;
            case "__songs__":
                // Songs are scoped to a playlist or an album when such an item is given; any other
                // item, or none, uses the unscoped constructor.
                if (subCategoryItem instanceof Playlist)
                    adapter = new SongListAdapter2(this, mediaBrowser, subCategory, (ItemClickListener) listener,
                            (Playlist) subCategoryItem, callback);
                else if (subCategoryItem instanceof Album)
                    adapter = new SongListAdapter2(this, mediaBrowser, subCategory, (ItemClickListener) listener,
                            (Album) subCategoryItem, callback);
                else
                    adapter = new SongListAdapter2(this, mediaBrowser, subCategory, (ItemClickListener) listener,
                            callback);
                break;
            case "__albums__":
                // Albums are limited to one artist when an Artist item is given.
                if (subCategoryItem instanceof Artist)
                    adapter = new AlbumListAdapter(this, mediaBrowser, subCategory, (ItemClickListener) listener,
                            (Artist) subCategoryItem, callback);
                else
                    adapter = new AlbumListAdapter(this, mediaBrowser, subCategory, (ItemClickListener) listener,
                            callback);
                break;
        }
        return adapter;
    }

    @Override
    protected View getFragmentContainer() {
        // The fragment container follows the now-playing mode: the whole content area while the
        // full-screen view is up, otherwise the browse container.
        if (isFullScreen)
            return findViewById(android.R.id.content);
        return findViewById(ViewIds.f);
    }

    @Override
    protected void restoreContentFocus(boolean hasFocus) {
        final ViewGroup container = findViewById(ViewIds.f);
        // Every focus-mode change sets FOCUS_BEFORE_DESCENDANTS, which undoes
        // blockContentFocus(true).
        container.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // After descendants are re-enabled, the top browse fragment is told whether it holds
        // focus.
        BaseFragment2 currentFragment = getTopFragment();
        if (currentFragment != null)
            currentFragment.setFocused(hasFocus);
    }

    @Override
    protected void onSnapStateChanged(boolean isNavigating) {
        // When navigation starts, the top fragment is covered and a compact NowPlayingFragment is
        // added over the content; a full-screen view, if one is up, is closed through
        // setNowPlayingVisible(false).
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (isNavigating) {
            if (getTopFragment() != null)
                getTopFragment().onCovered();
            NowPlayingFragment nowPlaying = new NowPlayingFragment();
            fragmentTransaction.add(android.R.id.content, nowPlaying).commit();
            if (isFullScreen)
                setNowPlayingVisible(false);
            attachNowPlaying(nowPlaying);
        } else {
            // When navigation ends, the content fragment is removed (and detached if it is a
            // NowPlayingFragment), the browse fragment and focus are restored, and now playing is
            // shown again if it was pending.
            Fragment nowPlaying = (Fragment) getSupportFragmentManager()
                    .findFragmentById(android.R.id.content);
            if (nowPlaying != null) {
                if (nowPlaying instanceof NowPlayingFragment)
                    detachNowPlaying((NowPlayingFragment) nowPlaying);
                fragmentTransaction.remove(nowPlaying).commit();
            }
            if (getTopFragment() != null)
                getTopFragment().onUncovered();
            updateFocusTarget(null);
            if (pendingNowPlaying)
                setNowPlayingVisible(true);
        }
    }

    @Override
    public void onSearch(String query) {
        // The overlay is hidden before results are pushed. The result list follows the category of
        // the current item; if mediaId fits none of the four categories, no fragment is shown.
        overlayView.setVisibility(View.GONE);
        if (MediaIdUtils.isInCategory(mediaId, "__songs__"))
            showFragment(SongsGroupingFragment.newInstance(query, true, false));
        else if (MediaIdUtils.isInCategory(mediaId, "__albums__"))
            showFragment(AlbumsListFragment2.newInstance(query, true, false));
        else if (MediaIdUtils.isInCategory(mediaId, "__artists__"))
            showFragment(ArtistsGroupingFragment.newInstance(query, true, false));
        else if (MediaIdUtils.isInCategory(mediaId, "__playlists__"))
            showFragment(PlaylistsGroupingFragment.newInstance(query, true, false));
    }

    @Override
    protected void onRestrictionsChanged() {

    }

    @Override
    public void addListener(MediaStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(MediaStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void toggleShuffle() {
        // Needs the controller from onConnected. The toggle is sent as the session's custom
        // action; nothing is sent when the state or the action is missing.
        PlaybackStateCompat playerState = MediaControllerCompat.getMediaController(this).getPlaybackState();
        if (playerState != null) {
            PlaybackStateCompat.CustomAction customAction;
            customAction = NowPlayingFragment2.findCustomAction(
                    "com.bosch.myspin.music.CUSTOM_ACTION_TOGGLE_SHUFFLE", playerState);
            if (customAction != null) {
                MediaControllerCompat.getMediaController(this).getTransportControls().sendCustomAction(customAction, null);
            }
        }
        // Listeners are told straight away with shuffle false; whenever a new playback state
        // arrives, MediaCallback reports the value computed from it.
        for (MediaStateListener listener : listeners)
            listener.onStateChanged(mediaId, false);
    }

    @Override
    public boolean isShuffleEnabled() {
        // Reads the state from the installed controller, so onConnected must have run.
        return isShuffleActive(MediaControllerCompat.getMediaController(this).getPlaybackState());
    }

    @Override
    public void showNowPlaying() {
        // The pending flag is set only in driving mode with support present, the same case in
        // which setNowPlayingVisible adds the compact fragment that navigation may later remove.
        setNowPlayingVisible(true);
        if (isNowPlayingSupported() && isDrivingMode())
            pendingNowPlaying = true;
    }

    @Override
    public void hideNowPlaying() {
        setNowPlayingVisible(false);
        // Clearing the flag stops the end of a later navigation from reopening the player.
        pendingNowPlaying = false;
    }

    @Override
    protected boolean handleKey(final int code) {
        // Only codes 1 and 1011 are acted on outside the driving branch. In full screen they close
        // the player. In driving mode with support, any code goes to handleBack and is consumed.
        // Otherwise the top fragment gets the first chance, and only if it declines are these
        // codes handled: handleBack with one back-stack entry, or popping the newest entry when
        // there are more.
        if (isFullScreen) {
            if (code == 1 || code == 1011) {
                hideNowPlaying();
                return true;
            }
        } else {
            if (isDrivingMode() && isNowPlayingSupported()) {
                handleBack();
                return true;
            }
            BaseFragment2 fragment = getTopFragment();
            // A missing top fragment leaves the key unhandled, and the method returns false.
            if (fragment != null && !fragment.handleKey(code, false))
                if (code == 1 || code == 1011) {
                    if (getSupportFragmentManager().getBackStackEntryCount() == 1)
                        handleBack();
                    else
                        clearBackStack();
                    return true;
                }
        }
        return false;
    }

    @Override
    public String getMediaId() {
        return mediaId;
    }


    @Override
    public BrowserController createController(ItemClickListener<MediaItemEntry> listener) {
        // The controller is kept so onConnected and resetNavigation can use it; a second call
        // replaces the first.
        browserController = new BrowserController(listener);
        return browserController;
    }

    /**
     * Finds the fragment of the newest back-stack entry by name, which works because showFragment
     * uses the same string as both tag and entry name. Example: with three entries the index is 2,
     * whose name is the prefix plus 2, as assigned when that fragment was pushed. Returns null on
     * an empty stack.
     */
    public BaseFragment2 getTopFragment() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();

        if (count > 0) {
            int backStackId = count - 1;
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(backStackId);
            return (BaseFragment2) fm.findFragmentByTag(entry.getName());
        }
        return null;
    }

    @Override
    public void clearBackStack() {
        // Pops only the newest entry; executing pending transactions first lets getTopFragment see
        // the new top before it is uncovered.
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack();
        fm.executePendingTransactions();
        BaseFragment2 visibleFragment = getTopFragment();
        if (visibleFragment != null) {
            visibleFragment.onUncovered();
        }
    }

    @Override
    public void showFragment(BaseFragment2 fragment) {
        // The outgoing fragment is notified before it is replaced.
        BaseFragment2 visibleFragment = getTopFragment();
        if (visibleFragment != null) {
            visibleFragment.onCovered();
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The tag is the fragment's prefix plus the current stack size, so prefix P with 2 entries
        // gives P2, unique per depth; getTopFragment relies on this name.
        String tag = fragment.getTagPrefix() + getSupportFragmentManager().getBackStackEntryCount();
        fragmentTransaction.replace(ViewIds.u1, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
        // Running the transaction now makes the new fragment visible to getTopFragment as soon as
        // this method returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void requestContentFocus(boolean mode) {
        // Takes the same path as a focus-mode change, so it also lifts any block set by
        // blockContentFocus.
        restoreContentFocus(mode);
    }

    @Override
    public void playSong(Song song, boolean shuffle) {
        Bundle extras = new Bundle();
        // The shuffle choice travels as a boolean extra of the playFromMediaId request, and the
        // player is opened right after the request.
        extras.putBoolean("com.bosch.myspin.music.PLAY_WITH_SHUFFLE", shuffle);
        MediaControllerCompat.getMediaController(this).getTransportControls().playFromMediaId(song.getArtistName(),
                extras);
        showNowPlaying();
    }

    @Override
    public void blockContentFocus(boolean blocked) {
        // Only blocking happens here; false leaves focusability unchanged until
        // restoreContentFocus resets it.
        if (blocked) {
            final ViewGroup container = findViewById(ViewIds.f);
            container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * Holds the activity through a weak reference, so the registered controller callback does not
     * keep it reachable; each callback does nothing once the activity is gone.
     */
    private static class MediaCallback extends MediaControllerCompat.Callback {
        private final WeakReference<MusicTwoWheelerActivity> activityRef;

        private MediaCallback(MusicTwoWheelerActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
            if (activityRef.get() != null) {
                // Null metadata clears mediaId; shuffle is recomputed from the controller's
                // current playback state before listeners are told.
                String id = null;
                if (metadata != null)
                    id = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                MusicTwoWheelerActivity activity = activityRef.get();
                activity.mediaId = id;
                boolean shuffle = activity.isShuffleActive(MediaControllerCompat.getMediaController(activity).getPlaybackState());
                Log.e(TAG, "Is in shuffle mode ? " + shuffle);
                for (MediaStateListener listener : activity.listeners) {
                    listener.onStateChanged(id, shuffle);
                }
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            if (activityRef.get() != null) {
                MusicTwoWheelerActivity activity = activityRef.get();
                // Playback changes keep the stored mediaId and only recompute shuffle from the new
                // state.
                boolean shuffle = activity.isShuffleActive(state);
                for (MediaStateListener listener : activity.listeners) {
                    listener.onStateChanged(activity.mediaId, shuffle);
                }
            }
        }


        @Override
        public void onSessionDestroyed() {
            // On session teardown the callback removes itself from the installed controller, if
            // one is still set.
            if (activityRef.get() != null) {
                if (MediaControllerCompat.getMediaController(activityRef.get()) != null)
                    MediaControllerCompat.getMediaController(activityRef.get()).unregisterCallback(this);
            }
            super.onSessionDestroyed();
        }
    }
}
