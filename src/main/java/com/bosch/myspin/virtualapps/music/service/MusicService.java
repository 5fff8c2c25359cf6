package com.bosch.myspin.virtualapps.music.service;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Size;

import com.bosch.myspin.virtualapps.music.datatypes.Song;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.bosch.myspin.serversdk.ServerSdk;
import com.bosch.myspin.serversdk.StateListener;

import unnamed.DimenIds;
import unnamed.DrawableIds;
import unnamed.MediaIdUtils;
import unnamed.MediaPlayerHandler;
import unnamed.QueueHelper;
import unnamed.StringIds;

/**
 * Media browser service of the mySPIN music player.
 */
public class MusicService extends MediaBrowserServiceCompat
        implements MediaPlayerHandler.ErrorListener, MediaPlayerHandler.CompletionListener, MediaPlayerHandler.PreparedListener,
        MediaPlayerHandler.StateListener, AudioFocusHandler.AudioFocusCallback, MusicProvider.MusicProviderCallback,
        StateListener {

    // Initialize a list for a queue of songs. Playing a media item without a queue will fill this with
    // all accessible songs.
    private final List<Song> playingQueue = new ArrayList<>();
    // the actual position in our queue
    private int queueIndex = -1;
    // shuffle-related variables
    private int[] shuffleOrder;
    private boolean usingShuffleOrder;
    // current playback state as posted to the media session
    private volatile int playbackState = PlaybackStateCompat.STATE_NONE;
    // wrapper around the media player, created lazily
    private MediaPlayerHandler mediaPlayer;
    // The AudioFocusHelper takes care of requesting and abandoning audio focus.
    private AudioFocusHandler audioFocusHelper;
    // media session that publishes the metadata and the playback state
    private MediaSessionCompat mediaSession;
    // provides the music collection
    private MusicProvider musicProvider;
    // an instance for the api of the telephony manager. This is needed to stop taking any music player interaction if the user is
    // in call.
    private TelephonyManager telephonyManager;
    // parent id of the media the playing queue was built from
    private String currentMediaId;
    // shows the playback notification
    private MediaNotificationManager notificationController;
    // instance of the class that provides access to stored favorites.
    private FavoritesManager favorites;
    // variable to show that we have to update our playingQueue
    private volatile boolean queueNeedsRefresh;
    // resume playback as soon as the audio focus allows it
    private boolean resumeOnFocus;
    // set once the current song is prepared
    private boolean playRequested;

    @Override // StateListener
    public void onStateChanged(boolean visibility) {
        if (visibility) {
            if (musicProvider != null) {
                musicProvider.refresh();
            }
        } else {
            // pause the playback
            if ((mediaSession != null) && mediaSession.isActive()) {
                mediaSession.getController().getTransportControls().pause();
            }
        }
    }

    /**
     * Logs an error reported by the music provider.
     * @param message a description of the problem.
     * @param exception the exception that was raised through the error.
     */
    @Override // MusicProvider.MusicProviderCallback
    public void onError(final String message, final MusicProviderException exception) {
        Log.e("MS-MP:MusicService", message, exception);
    }

    /**
     * Notification from the music provider that the content of a parent id changed.
     * @param parentId the id whose content changed.
     */
    @Override // MusicProvider.MusicProviderCallback
    public void onChildrenChanged(final String parentId) {
        if (parentId == null) {
            return;
        }
        // all songs are listed under __songs__<titleKey>, but the provider names their root
        if (parentId.equals(currentMediaId) || (ROOT_ID_SONGS.equals(parentId) && MediaIdUtils.isInCategory(currentMediaId, parentId))) {
            queueNeedsRefresh = true;
        }
        // notify the subscribed browsers
        notifyChildrenChanged(parentId);
    }

    @Override // MusicProvider.MusicProviderCallback
    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * Makes sure that audio focus changes get handled.
     * @param focusChange new property.
     */
    @Override // AudioFocusHandler.AudioFocusCallback
    public void onAudioFocusChange(final int focusChange) {
        switch (focusChange) {
            case 5:
                resumeOnFocus = true;
                updatePlayer();
                break;
            case 2:
            case 3:
                updatePlayer();
                break;
            case 0:
                // pause playback and release the focus
                pausePlayback(true);
                break;
        }
    }

    /**
     * Used for any update of mediaPlayer states that are based on the current audio focus state
     */
    private synchronized void updatePlayer() {
        // check if we have already a mediaPlayer to work on.
        if (mediaPlayer != null) {
            if (audioFocusHelper.getFocusType() == 2) {
                // pause if we are currently playing
                if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
                    pausePlayback(false);
                }
            } else if (audioFocusHelper.getFocusType() == 0) {
                // pause without resuming later
                resumeOnFocus = false;
                pausePlayback(false);
            } else {
                if (audioFocusHelper.getFocusType() == 3) {
                    // we can duck so duck.
                    mediaPlayer.setVolume(0.3F, 0.3F);
                } else {
                    mediaPlayer.setVolume(1.0F, 1.0F);
                }
                // maybe we are in a state that can be resumed automatically. If so: do that.
                if (resumeOnFocus && playRequested) {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                    resumeOnFocus = false;
                    playbackState = PlaybackStateCompat.STATE_PLAYING;
                }
            }
            updatePlaybackState(null);
        }
    }

    /**
     * Indicates that the state of the player has changed.
     * @param state the new state.
     */
    @Override // MediaPlayerHandler.StateListener
    public synchronized void onStateChanged(final MediaPlayerHandler.State state) {
        switch (playbackState) {
            case PlaybackStateCompat.STATE_NONE:
                Log.e("MS-MP:MusicService", "Illegal state change on the media player." + state + "  Media player state changed while service-state is NONE.");
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                if (state != MediaPlayerHandler.State.STARTED) {
                    Log.e("MS-MP:MusicService", "Illegal state change on the media player." + state + " Media player state is not started while service-state is PLAYING.");
                }
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                if (state != MediaPlayerHandler.State.PAUSED) {
                    Log.e("MS-MP:MusicService", "Illegal state change on the media player." + state + "  Media player state is not paused while service-state is PAUSED.");
                }
                break;
            case PlaybackStateCompat.STATE_STOPPED:
            case PlaybackStateCompat.STATE_ERROR:
                if ((state != MediaPlayerHandler.State.END) && (state != MediaPlayerHandler.State.ERROR)) {
                    Log.e("MS-MP:MusicService", "Illegal state change on the media player. " + state + " Media player state is not END OR ERROR while service-state is ERROR or STOPPED.");
                }
                break;
            default:
                break;

        }
    }

    /**
     * Indicates that the playback of the current song has completed.
     */
    @Override // MediaPlayerHandler.CompletionListener
    public void onCompletion() {
        mediaSession.getController().getTransportControls().skipToNext();
    }

    @Override
    public boolean onInfo(final int what, final int extra) {
        return false;
    }

    @Override // MediaPlayerHandler.PreparedListener
    public void onPrepared() {
        playRequested = true;
        updatePlayer();
    }

    @Override // MediaPlayerHandler.ErrorListener
    public boolean onError(final int what, final int extra) {
        switch (what) {
            case -1004:
                // media can't be openened
                Log.w("MS-MP:MusicService", "onError: media IO Error. Stopping playback. extra: " + extra);
                stopPlayback(true, null);
                return true;
            case -1010:
                // playing an unsupported format. Try to skip to the next song.
                Log.w("MS-MP:MusicService", "onError: unsupported format. Try to skip to the next song. extra: " + extra);
                mediaSession.getController().getTransportControls().skipToNext();
                return true;
            case 1:
                Log.w("MS-MP:MusicService", "onError: unknown error. Stopping playback. extra: " + extra);
                stopPlayback(true, null);
                return true;
            default:
                Log.w("MS-MP:MusicService", "onError: unknown error. Stopping playback. extra: " + extra);
                stopPlayback(true, null);
                return true;
        }
    }

    @Override // AudioFocusHandler.AudioFocusCallback
    public void onBecomingNoisy() {
        pausePlayback(true);
    }

    /**
     * Handles the transport controls and custom actions of the media session.
     */
    private final class MediaSessionCallback extends MediaSessionCompat.Callback {

        /**
         * Checks that no phone call is active.
         *
         * @return true if the command could be executed, false if not.
         */
        private boolean isPhoneIdle() {
            final int callState = (telephonyManager != null) ? telephonyManager.getCallState() : TelephonyManager.CALL_STATE_OFFHOOK;
            if (callState == android.telephony.TelephonyManager.CALL_STATE_IDLE) {
                return true;
            }
            Log.w("MS-MP:MusicService:MSC", "MusicPlayer command rejected because of an active phone call!");
            return false;
        }

        /**
         * helper that takes care that the playing queue is up to date with the provider.
         * @param isForward true when skipping forward
         */
        private void refreshStaleQueue(final boolean isForward) {
            if (queueNeedsRefresh) {
                queueNeedsRefresh = false;
                final String id = playingQueue.get(usingShuffleOrder ? shuffleOrder[queueIndex] : queueIndex).getArtistName();
                playingQueue.clear();
                final int newPos = musicProvider.findSongPosition(id, playingQueue);
                createShuffleOrder();
                if (newPos >= 0) {
                    queueIndex = newPos;
                } else {
                    queueIndex = (queueIndex >= 0 && isForward) ? queueIndex - 1 : queueIndex;
                    if (queueIndex < 0) {
                        queueIndex = 0;
                    }
                }
            }
        }

        /**
         * Starts playback of the active queue.
         */
        private void playCurrentQueue() {
            if (!playingQueue.isEmpty()) {
                if (queueIndex < 0) {
                    Log.w("MS-MP:MusicService:MSC", "onPlayFromMediaId: the provided queue position is illegal. Try to play form 0.");
                    queueIndex = 0;
                }
                createShuffleOrder();
                if (shuffleEnabled) {
                    // the song at the queue position plays first: its place in the shuffle order
                    // becomes the position, and the rest follows the shuffle order
                    for (int i = 0; i < shuffleOrder.length; i++) {
                        if (shuffleOrder[i] == queueIndex) {
                            queueIndex = i;
                            break;
                        }
                    }
                }
                List<MediaSessionCompat.QueueItem> queue = QueueHelper.toQueueItems(playingQueue);
                mediaSession.setQueue(queue);
                MusicService.this.startPlayback(true, !shuffleEnabled);
            }
        }

        @Override
        public void onSkipToQueueItem(final long id) {
            // check if a phone call receiving or dialing is performed
            if (!isPhoneIdle()) {
                Log.w("MS-MP:MusicService:MSC", "onSkipToQueueItem(): rejected because of an active phone call");
                return;
            }
            if (!playingQueue.isEmpty()) {
                queueIndex = (int) id;
                MusicService.this.startPlayback(true, true);
            }
        }

        @Override
        public void onStop() {
            MusicService.this.stopPlayback(false, null);
        }

        @Override
        public void onCustomAction(final String action, final Bundle extras) {
            // check if a phone call receiving or dialing is performed
            if (!isPhoneIdle()) {
                Log.w("MS-MP:MusicService:MSC", "onCustomAction(): rejected because of an active phone call");
                return;
            }

            switch (action) {
                case MusicService.CUSTOM_ACTION_TOGGLE_FAVORITE:
                    if (extras != null) {
                        final long id = playingQueue.get(usingShuffleOrder ? shuffleOrder[queueIndex] : queueIndex).getSongId();
                        if (favorites.containsTrack(id)) {
                            favorites.removeTrack(id);
                        } else {
                            favorites.addTrack(id);
                        }
                        MusicService.this.updatePlaybackState(null);
                    }
                    break;
                case MusicService.CUSTOM_ACTION_TOGGLE_SHUFFLE:
                    shuffleEnabled = !shuffleEnabled;
                    if (shuffleEnabled) {
                        createShuffleOrder();
                        // without a queue there is no shuffle order yet
                        if (shuffleOrder != null) {
                            for (int i = 0; i < shuffleOrder.length; i++) {
                                if (shuffleOrder[i] == queueIndex) {
                                    queueIndex = i;
                                    break;
                                }
                            }
                            usingShuffleOrder = true;
                        }
                    } else if (usingShuffleOrder) {
                        queueIndex = shuffleOrder[queueIndex];
                        usingShuffleOrder = false;
                    }
                    MusicService.this.updatePlaybackState(null);
                default:
            }
        }

        @Override
        public void onPause() {
            pausePlayback(true);
        }

        @Override
        public void onPlay() {
            // check if a phone call receiving or dialing is performed
            if (!isPhoneIdle()) {
                Log.w("MS-MP:MusicService:MSC", "onPlay(): rejected because of an active phone call");
                return;
            }
            if (!(playingQueue.isEmpty())) {
                MusicService.this.startPlayback(false, false);
            } else {
                playingQueue.clear();
                queueIndex = musicProvider.findSongPosition(MusicService.ROOT_ID_SONGS, playingQueue);
                currentMediaId = MediaIdUtils.getParentId(MusicService.ROOT_ID_SONGS);
                playCurrentQueue();
            }
        }

        @Override
        public void onPlayFromMediaId(final String mediaId, final Bundle extras) {
            // check if a phone call receiving or dialing is performed
            if (!isPhoneIdle()) {
                Log.w("MS-MP:MusicService:MSC", "onPlayFromMediaId(): rejected because of an active phone call");
                return;
            }
            playingQueue.clear();
            queueIndex = musicProvider.findSongPosition(mediaId, playingQueue);
            currentMediaId = MediaIdUtils.getParentId(mediaId);
            if (extras != null) {
                shuffleEnabled = extras.getBoolean(MusicService.EXTRA_PLAY_WITH_SHUFFLE);
            }
            playCurrentQueue();
        }

        @Override
        public synchronized void onSeekTo(final long pos) {
            // check if a phone call receiving or dialing is performed
            if (!isPhoneIdle()) {
                Log.w("MS-MP:MusicService:MSC", "onSeekTo(): rejected because of an active phone call");
                return;
            }

            if (mediaPlayer != null && (playbackState == PlaybackStateCompat.STATE_PLAYING || playbackState == PlaybackStateCompat.STATE_PAUSED)) {
                mediaPlayer.seekTo((int) pos);
                // Set the state (to the current state) with the new position.
                MusicService.this.updatePlaybackState(null);
            }
        }

        @Override
        public void onSkipToNext() {
            // check if a phone call receiving or dialing is performed
            if (!isPhoneIdle()) {
                Log.w("MS-MP:MusicService:MSC", "onSkipToNext(): rejected because of an active phone call");
                return;
            }
            refreshStaleQueue(true);
            if (!playingQueue.isEmpty()) {
                queueIndex = (queueIndex + 1) % playingQueue.size();
                MusicService.this.startPlayback(true, false);
            } else {
                // If skipping was not possible, we stop and release the resources:
                Log.w("MS-MP:MusicService:MSC", "onSkipToNext: Can't skip to next track - playlist is empty.");
                stopPlayback(false, null);
            }
        }

        @Override
        public void onSkipToPrevious() {
            // check if a phone call receiving or dialing is performed
            if (!isPhoneIdle()) {
                Log.w("MS-MP:MusicService:MSC", "onSkipToPrevious(): rejected because of an active phone call");
                return;
            }
            if (!playingQueue.isEmpty() && mediaPlayer != null) {
                //if more than 3 seconds of the song are played we will skip to the beginning of the current song
                if (mediaPlayer.getCurrentPosition() > 3000) {
                    mediaSession.getController().getTransportControls().seekTo(0L);
                } else {
                    refreshStaleQueue(false);
                    if (queueIndex > 0) {
                        queueIndex--;
                    } else {
                        queueIndex = playingQueue.size() - 1;
                    }

                    MusicService.this.startPlayback(true, false);
                }
            } else {
                Log.w("MS-MP:MusicService:MSC", "Can't skip to previous track - playlist is empty.");
                stopPlayback(false, null);
            }
        }
    }

    @Override
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(final String clientPackageName, final int clientUid, final Bundle rootHints) {
        if (clientPackageName.equals(getPackageName())) {
            return new MediaBrowserServiceCompat.BrowserRoot(ROOT_ID, null);
        }
        return null;
    }

    @Override
    public void onLoadChildren(final String parentMediaId, final MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        try {
            musicProvider.onLoadChildren(MusicService.this, parentMediaId, result);
        } catch (MusicProviderException e) {
            Log.e("MS-MP:MusicService", "onLoadChildren: Can't provide music.", e);
            result.sendResult(null);
        }
    }

    @Override
    public void onLoadChildren(final String parentMediaId, final MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result, final Bundle opts) {
        //Check if the workaroundflag is set in the options-Bundle
        if (opts.getBoolean(OPTION_API24_WORKAROUND, false)) {
            try {
                musicProvider.loadItemList(parentMediaId, result);
            } catch (MusicProviderException e) {
                Log.e("MS-MP:MusicService", "onLoadChildren: Can't provide music.", e);
                result.sendResult(null);
            }
        } else {
            // fall back to the older function
            onLoadChildren(parentMediaId, result);
        }

    }

    @Override
    public void onLoadItem(final String itemId, final MediaBrowserServiceCompat.Result<MediaBrowserCompat.MediaItem> result) {
        try {
            musicProvider.loadItem(itemId, result);
        } catch (MusicProviderException e) {
            Log.e("MS-MP:MusicService", "onLoadItem: Can't provide music.", e);
            result.sendResult(null);
        }
    }

    /**
     * Helper function to set the PAUSED playbackState and send it to the Media Session
     * @param releasePlayer true to also release the audio focus.
     */
    private synchronized void pausePlayback(final boolean releasePlayer) {
        if ((playbackState == PlaybackStateCompat.STATE_PLAYING) || (playbackState == PlaybackStateCompat.STATE_NONE)) {
            playbackState = PlaybackStateCompat.STATE_PAUSED;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        if (releasePlayer) {
            audioFocusHelper.releaseFocus();
        }
        updatePlaybackState(null);
    }

    /**
     * Call this to start playback of the song at the current queue position. This can also be called to resume the current item.
     * @param isNewQueue true to prepare the song at the queue position even if the service is paused or playing.
     * @param playQueueRegardlessOfShuffle if true, the queue position is used without the shuffle order
     */
    private void startPlayback(
            final boolean isNewQueue,
            final boolean playQueueRegardlessOfShuffle
    ) {
        // request the audio focus
        final boolean audioFocusGranted = audioFocusHelper.requestFocus();
        resumeOnFocus = true;
        // activate the session
        if (!mediaSession.isActive()) {
            mediaSession.setActive(true);
        }
        if (((playbackState == PlaybackStateCompat.STATE_PAUSED) || (playbackState == PlaybackStateCompat.STATE_PLAYING)) && !isNewQueue) {
            if (!audioFocusGranted) {
                updatePlayer();
            }
        } else {
            // prepare the song at the queue position
            prepareSongFromQueue(playQueueRegardlessOfShuffle);
        }

    }

    /**
     * Stop playback and post an error state to indicate why.
     * @param internalError true if something went wrong inside the app during playback.
     * @param error the error that occurred. Only used if internalError is true.
     */
    private void stopPlayback(final boolean internalError, final String error) {
        if (internalError) {
            playbackState = PlaybackStateCompat.STATE_ERROR;
        } else {
            playbackState = PlaybackStateCompat.STATE_STOPPED;
        }
        shuffleEnabled = false;
        releasePlayer(internalError);
        updatePlaybackState(error);
        mediaSession.setMetadata(null);
        audioFocusHelper.releaseFocus();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // first of all check if we have the permission to read from the storage.
        // If we don't stop immediately
        if (ContextCompat.checkSelfPermission(getApplicationContext(), STORAGE_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            // if the permission is not available, we can't provide that music player.
            stopSelf();
        } else {

            // The MediaPlayerHandler for the current track is created lazily.
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            // get informed about mySPIN connection changes
            ServerSdk.getInstance().addConnectionListener(this);

            // Now start all needed helpers
            final AudioManager audioManager = (AudioManager) getSystemService(android.content.Context.AUDIO_SERVICE);
            audioFocusHelper = new AudioFocusHandler(audioManager, MusicService.this);
            audioFocusHelper.register(MusicService.this);

            // start now the audio file collection manager.
            musicProvider = new MusicProvider(getContentResolver(), MusicService.this);

            // Initialize the accessible favorites
            favorites = new FavoritesManager(MusicService.this);

            // everything started to start up the MediaSession
            initMediaSession();

            // Create the controller for the notification display.
            notificationController = new MediaNotificationManager(MusicService.this);
            // initialize the playback-state
            updatePlaybackState(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // stop listening for mySPIN connection changes
        ServerSdk.getInstance().removeConnectionListener(this);

        // if the permission was denied no resource is opened
        if (ContextCompat.checkSelfPermission(getApplicationContext(), STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED) {

            // First: stop the playback and release the media player.
            stopPlayback(false, null);

            // Release all data that had to be set up during start up.
            audioFocusHelper.unregister(MusicService.this);

            // Release the session
            mediaSession.release();

            // release the music provider
            musicProvider.release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, final int flags, final int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if ((mediaSession != null) && mediaSession.isActive()) {
                final MediaControllerCompat.TransportControls controls = mediaSession.getController().getTransportControls();
                if (ACTION_PAUSE.equals(action)) {
                    controls.pause();
                } else if (ACTION_PLAY.equals(action)) {
                    controls.play();
                } else if (ACTION_NEXT.equals(action)) {
                    controls.skipToNext();
                } else if (ACTION_PREV.equals(action)) {
                    controls.skipToPrevious();
                } else if (ACTION_STOP.equals(action)) {
                    stopPlayback(false, null);
                    notificationController.stopSession();
                } else if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
                    MediaButtonReceiver.handleIntent(mediaSession, intent);
                }
            }
        }

        return START_STICKY;
    }

    private void initMediaSession() {
        final Intent mediaButton = new Intent(Intent.ACTION_MEDIA_BUTTON, null, MusicService.this, MusicService.class);
        final PendingIntent pendingButtonReceiver = PendingIntent.getService(MusicService.this, 0, mediaButton, PendingIntent.FLAG_IMMUTABLE);
        mediaSession = new MediaSessionCompat(getApplicationContext(), "MySpin - Music Player", null, pendingButtonReceiver);

        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        mediaSession.setCallback(new MediaSessionCallback());

        setSessionToken(mediaSession.getSessionToken());
    }

    private Bitmap loadAlbumArt(final ContentResolver contentResolver, final String path) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final int size = getResources().getDimensionPixelSize(DimenIds.thumbnailSize);
            return contentResolver.loadThumbnail(Uri.parse(path), new Size(size, size), null);
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Prepares the song at the current queue position for playback and updates the metadata.
     * @return true if the song is being prepared
     */
    private synchronized boolean prepareSongFromQueue(final boolean playQueueRegardlessOfShuffle) {
        try {
            ensurePlayerCreated();

            // If the index is in range we update and play the provided song
            if ((queueIndex >= 0) && queueIndex < playingQueue.size()) {
                mediaPlayer.reset();
                // If the device is in shuffle mode and we should use the shuffle order, bring it to the correct position
                final int index = shuffleEnabled && !playQueueRegardlessOfShuffle ? shuffleOrder[queueIndex] : queueIndex;
                // remember whether the queue position refers to the shuffle order
                usingShuffleOrder = shuffleEnabled && !playQueueRegardlessOfShuffle;
                mediaPlayer.setDataSource(MusicService.this, playingQueue.get(index).getContentUri());
                mediaPlayer.prepareAsync();
                playRequested = false;
                updateMetadata(playQueueRegardlessOfShuffle);
                return true;
            } else {
                Log.e("MS-MP:MusicService", "prepareSongFromQueue: called without having a playingQueue or a valid playback position.");
                stopPlayback(true, null);
            }
        } catch (final IOException e) {
            Log.e("MS-MP:MusicService", "prepareSongFromQueue: Could not load song.", e);
            stopPlayback(true, null);
        }
        return false;
    }

    private synchronized void ensurePlayerCreated() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        } else {
            mediaPlayer = new MediaPlayerHandler();

            mediaPlayer.setCompletionListener(MusicService.this);
            mediaPlayer.setStateListener(MusicService.this);
            mediaPlayer.setPreparedListener(MusicService.this);
            mediaPlayer.setErrorListener(MusicService.this);
            mediaPlayer.setWakeMode(getApplicationContext(), 1);

            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Computes the actions that are available in the current playback state.
     * @return the available actions as flags.
     */
    private long computeAvailableActions() {
        // With an empty queue only playing and stopping is offered
        if (playingQueue.isEmpty()) {
            return PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_STOP;
        }
        long actions = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_STOP;
        if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
            actions |= PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SEEK_TO;
        }
        if (playbackState == PlaybackStateCompat.STATE_PAUSED) {
            actions |= PlaybackStateCompat.ACTION_SEEK_TO;
        }
        if (playingQueue.size() > 1) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        }
        return actions;
    }

    /**
     * Cleanup the used resources from the mediaPlayer.
     */
    private synchronized void releasePlayer(final boolean lastPosition) {
        if (mediaPlayer != null) {
            mediaPlayer.stop(lastPosition);
            // release the player from memory and remove from any object
            mediaPlayer.release();
            // delete the player because the null-check is still used to decide if the player
            // has already started or not.
            mediaPlayer = null;
        }
    }

    /**
     * Create the order in which the playing queue will be iterated if the playing is done
     * with shuffled order.
     */
    private void createShuffleOrder() {
        final Random rand = new Random();
        if (!playingQueue.isEmpty()) {
            shuffleOrder = new int[playingQueue.size()];
            // set the order in queue of the playing queue as default
            for (int i = 0; i < shuffleOrder.length; i++) {
                shuffleOrder[i] = i;
            }
            // shuffle it
            for (int i = 0; i < shuffleOrder.length; i++) {
                final int swapIndex = Math.abs(rand.nextInt()) % shuffleOrder.length;
                final int swap = shuffleOrder[i];
                shuffleOrder[i] = shuffleOrder[swapIndex];
                shuffleOrder[swapIndex] = swap;
            }
        }
    }

    /**
     * retrieve the data from the current song and set it as metadata of the media session
     * @param ignoreShuffle use the queue position without the shuffle order.
     */
    private void updateMetadata(final boolean ignoreShuffle) {
        final MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        final int index = (shuffleEnabled && !ignoreShuffle) ? shuffleOrder[queueIndex] : queueIndex;
        try {
            final Song playingMediaItem = playingQueue.get(index);
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, playingMediaItem.getAlbumName());
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, playingMediaItem.getSongTitle());
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, playingMediaItem.getDuration());
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, playingMediaItem.getArtistName());
            if (playingMediaItem.getAlbumArtUri() != null) {
                try {
                    String albumArtUri = playingMediaItem.getAlbumArtUri().toString();
                    builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, loadAlbumArt(getContentResolver(), albumArtUri));
                    builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, albumArtUri);
                } catch (final IOException e) {
                    Log.e("MS-MP:MusicService", "Thumbnail couldn't be loaded", e);
                }
            }
            mediaSession.setMetadata(builder.build());
        } catch (final IndexOutOfBoundsException e) {
            Log.w("MS-MP:MusicService", "Can't set Metadata into media session. playingQueue-size: " + playingQueue.size() + " current playing song index: "
                    + index, e);
            mediaSession.setMetadata(builder.build());
        }
    }

    /**
     * Updates the current playing state and updates the custom actions that are allowed by taking the shuffle and favorite state of the player into
     * account.
     * @param error optional error message.
     */
    private synchronized void updatePlaybackState(final String error) {
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder().setActions(computeAvailableActions());

        // the shuffle action is always offered
        Bundle extrasShuffle = new Bundle();
        extrasShuffle.putBoolean(com.bosch.myspin.virtualapps.music.service.MusicService.EXTRA_SHUFFLE, shuffleEnabled);
        PlaybackStateCompat.CustomAction.Builder customActionBuilder = new PlaybackStateCompat.CustomAction.Builder(
                com.bosch.myspin.virtualapps.music.service.MusicService.CUSTOM_ACTION_TOGGLE_SHUFFLE, getString(StringIds.shuffleActionLabel), DrawableIds.shuffleActionIcon);
        customActionBuilder.setExtras(extrasShuffle);
        stateBuilder.addCustomAction(customActionBuilder.build());

        // the favorites action can only be added if a song is in the queue.
        if (!playingQueue.isEmpty() && shuffleOrder != null) {
            Bundle extrasFavorite = new Bundle();
            final long currentMediaId = playingQueue.get(usingShuffleOrder ? shuffleOrder[queueIndex] : queueIndex).getSongId();
            final boolean isFavorite = favorites.containsTrack(currentMediaId);
            extrasFavorite.putBoolean(com.bosch.myspin.virtualapps.music.service.MusicService.EXTRA_FAVORITE, isFavorite);
            customActionBuilder = new PlaybackStateCompat.CustomAction.Builder(com.bosch.myspin.virtualapps.music.service.MusicService.CUSTOM_ACTION_TOGGLE_FAVORITE,
                    getString(StringIds.favoriteActionLabel), DrawableIds.favoriteActionIcon);
            customActionBuilder.setExtras(extrasFavorite);
            stateBuilder.addCustomAction(customActionBuilder.build());
        }

        // set the active queue item
        if (!usingShuffleOrder || (shuffleOrder != null)) {
            if (queueIndex >= 0) {
                stateBuilder.setActiveQueueItemId(usingShuffleOrder ? shuffleOrder[queueIndex] : queueIndex);
            }
        }

        if (playbackState == PlaybackStateCompat.STATE_ERROR) {
            stateBuilder.setErrorMessage(7, error);
        }
        long currentPosition = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
        // additionally add the actual position to the builder if we are either playing or paused.
        if (mediaPlayer != null && (mediaPlayer.isPlaying() || (mediaPlayer.getState() == MediaPlayerHandler.State.PAUSED))) {
            currentPosition = mediaPlayer.getCurrentPosition();
        }
        // we always play at normal speed
        stateBuilder.setState(playbackState, currentPosition, 1.0F, SystemClock.elapsedRealtime());

        final PlaybackStateCompat oldState = mediaSession.getController().getPlaybackState();
        if (oldState != null) {
            // staying PAUSED: post an interim NONE state before the new one
            if (playbackState == PlaybackStateCompat.STATE_PAUSED && oldState.getState() == PlaybackStateCompat.STATE_PAUSED) {
                mediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_NONE, currentPosition, 1.0F).build());
            }
        }
        // After all parameter have been set on the PlaybackStateCompat.Builder, we can set the final state on the session
        mediaSession.setPlaybackState(stateBuilder.build());
        // refresh the notification while playing
        if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
            notificationController.startSession();
        }
    }

    // Action to toggle a media item as favorite
    private static final String CUSTOM_ACTION_TOGGLE_FAVORITE = "com.bosch.myspin.music.CUSTOM_ACTION_TOGGLE_FAVORITE";
    // Action to toggle the shuffle mode
    private static final String CUSTOM_ACTION_TOGGLE_SHUFFLE = "com.bosch.myspin.music.CUSTOM_ACTION_TOGGLE_SHUFFLE";
    // Actions to start a certain task.
    public static final String ACTION_PLAY = "com.bosch.myspin.music.PLAY";
    public static final String ACTION_PAUSE = "com.bosch.myspin.music.PAUSE";
    public static final String ACTION_STOP = "com.bosch.myspin.music.STOP";
    public static final String ACTION_NEXT = "com.bosch.myspin.music.NEXT";
    public static final String ACTION_PREV = "com.bosch.myspin.music.PREV";
    // extra of a play-from-media-id request to start the playback in shuffle mode.
    public static final String EXTRA_PLAY_WITH_SHUFFLE = "com.bosch.myspin.music.PLAY_WITH_SHUFFLE";
    // extra field of the shuffle custom action that tells if the shuffle mode is enabled.
    public static final String EXTRA_SHUFFLE = "com.bosch.myspin.music.EXTRA_SHUFFLE";
    // extra field of the favorite custom action that tells if the current song is a favorite.
    public static final String EXTRA_FAVORITE = "com.bosch.myspin.music.EXTRA_FAVORITE";
    // string to identify the workaround to set on the Bundles of the onLoadChildren() method
    public static final String OPTION_API24_WORKAROUND = "com.bosch.myspin.music.OPTION_API24_WORKAROUND";
    // the storage permission that gives access to the music files; from Android 13 on it is the audio one
    private static final String STORAGE_PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? android.Manifest.permission.READ_MEDIA_AUDIO : android.Manifest.permission.READ_EXTERNAL_STORAGE;
    // the id of the root media item
    public static final String ROOT_ID = "__root__";
    // the id of the media item that holds all songs
    private static final String ROOT_ID_SONGS = "__songs__";
    // a flag that stores if shuffle-mode is enabled
    private volatile boolean shuffleEnabled;
}
