package com.bosch.myspin.virtualapps.music.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.app.NotificationCompat.MediaStyle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.util.SparseArray;

import unnamed.ConfigurationException;
import unnamed.DrawableIds;
import unnamed.MySpinUI;
import unnamed.StringIds;

/**
 * Mirrors the media session of MusicService as a notification with id 412. While playing, it is
 * posted as the foreground notification; otherwise it is posted as a normal one.
 */
class MediaNotificationManager {
    /**
     * The service instance this manager is attached to.
     */
    private final MusicService service;

    /**
     * A pending intent, which sends the stop action to the music service.
     */
    private final PendingIntent stopIntent;

    /**
     * An array of actions with their intents.
     */
    private final SparseArray<PendingIntent> actionIntents = new SparseArray<>();

    /**
     * Associated with the MediaSession in the MusicService.
     */
    private MediaControllerCompat mediaController;

    /**
     * The notification manager instance, which will be used to post notifications.
     */
    private final NotificationManagerCompat notificationManager;

    /**
     * A builder for the managed notification.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * A callback for media controller events.
     */
    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        // A state change only updates the existing notification. Changed metadata rebuilds it from
        // scratch.
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            playbackState = state;
            updateNotification();
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            MediaNotificationManager.this.metadata = metadata;
            rebuildNotification();
        }

        @Override
        public void onSessionDestroyed() {
            refreshSessionToken();
        }
    };

    /**
     * The playback state from the Session.
     */
    private PlaybackStateCompat playbackState;

    /**
     * The metadata which are currently set within the Session.
     */
    private MediaMetadataCompat metadata;

    /**
     * A flag, which is set to true, when a callback was registered at a media session.
     */
    private boolean callbackRegistered;

    /**
     * A id for the managed notification channel.
     */
    private String channelId = MySpinUI.getMusicNotificationChannelId();

    /**
     * The session's token.
     */
    private MediaSessionCompat.Token sessionToken;

    MediaNotificationManager(MusicService musicService) {
        // The check runs first, so a missing channel id fails before any intent is created.
        if (channelId == null) {
            throw new ConfigurationException("MySpinUI.getMusicNotificationChannelId() must not be null");
        }
        service = musicService;
        // Needs service to be set already. A failure here calls stopSession(), which stops the
        // service.
        refreshSessionToken();
        notificationManager = NotificationManagerCompat.from(musicService);

        final String pkg = musicService.getPackageName();

        // Actions intents
        actionIntents.put(DrawableIds.pause,
                PendingIntent.getService(musicService, 100,
                        new Intent("com.bosch.myspin.music.PAUSE", null, musicService, MusicService.class)
                                .setPackage(pkg),
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        actionIntents.put(DrawableIds.play,
                PendingIntent.getService(musicService, 100,
                        new Intent("com.bosch.myspin.music.PLAY", null, musicService, MusicService.class)
                                .setPackage(pkg),
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        actionIntents.put(DrawableIds.previous,
                PendingIntent.getService(musicService, 100,
                        new Intent("com.bosch.myspin.music.PREV", null, musicService, MusicService.class)
                                .setPackage(pkg),
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        actionIntents.put(DrawableIds.next,
                PendingIntent.getService(musicService, 100,
                        new Intent("com.bosch.myspin.music.NEXT", null, musicService, MusicService.class)
                                .setPackage(pkg),
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        stopIntent = PendingIntent.getService(musicService, 100,
                new Intent("com.bosch.myspin.music.STOP", null, musicService, MusicService.class)
                        .setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * @return The play/pause action, considering the current {@link #playbackState}.
     */
    private NotificationCompat.Action buildPlayPauseAction() {
        String label;
        int icon;
        // Shows pause while playing and play otherwise. The chosen icon selects the matching
        // intent.
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            label = service.getString(StringIds.pause);
            icon = DrawableIds.pause;
        } else {
            label = service.getString(StringIds.play);
            icon = DrawableIds.play;
        }
        return new NotificationCompat.Action(icon, label, actionIntents.get(icon));
    }

    /**
     * Build a notification using current media metadata. Will do nothing if {@link #metadata} or {@link #playbackState} is not set.
     */
    private void rebuildNotification() {

        // Both metadata and state are needed. Whichever arrives second triggers the build.
        if (metadata == null || playbackState == null) {
            return;
        }

        // A new builder each time, so nothing from the previous track is carried over.
        notificationBuilder =
                new NotificationCompat.Builder(service, channelId);
        MediaDescriptionCompat description = metadata.getDescription();

        notificationBuilder
                .setSmallIcon(DrawableIds.notificationIcon)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentTitle(description.getTitle())
                .setColor(Color.BLACK)
                .setContentText(description.getSubtitle());

        notificationBuilder.setDeleteIntent(stopIntent);

        notificationBuilder.setLargeIcon(description.getIconBitmap());

        updateNotification();
    }

    /**
     * Update the notification to reflect the {@link #playbackState}.
     */
    private void updateNotification() {
        // Without a state or a registered callback, the foreground state and the notification are
        // removed.
        if (playbackState == null || !callbackRegistered) {
            service.stopForeground(true);
            return;
        }

        // Happens when a state change arrives before any metadata built the notification.
        if (notificationBuilder == null) {
            Log.w("MS-MP:Notif.Manager",
                    "updateNotificationPlaybackState. there is no notificationBuilder. Ignoring request to update state!");
            return;
        }

        boolean isPlaying = playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;

        if (playbackState.getPosition() >= 0) {
            notificationBuilder
                    .setWhen(System.currentTimeMillis() - playbackState.getPosition())
                    .setShowWhen(isPlaying)
                    .setUsesChronometer(isPlaying);
        } else {
            notificationBuilder
                    .setWhen(0)
                    .setShowWhen(false)
                    .setUsesChronometer(false);
        }
        // The compact view shows the play/pause button at the index returned here.
        int nbPreviousAction = addActions();
        notificationBuilder.setStyle(new MediaStyle()
                .setShowActionsInCompactView(nbPreviousAction)
                .setShowCancelButton(true)
                .setCancelButtonIntent(stopIntent)
                .setMediaSession(sessionToken));

        // Post the notification in the foreground while playing, otherwise as a normal notification
        notificationBuilder.setOngoing(isPlaying);
        // While paused, the foreground is dropped but the notification kept. It is then re-posted
        // under the same id so it replaces the old one.
        if (isPlaying) {
            service.startForeground(412,
                    notificationBuilder.build());
        } else {
            service.stopForeground(false);
            notificationManager.notify(412,
                    notificationBuilder.build());
        }
    }

    /**
     * Add all player commands to the notificationBuilder, in the order previous, play/pause, next.
     *
     * @return The number of actions, which are added before the play/pause action, or -1 if there is no builder.
     */
    private int addActions() {

        if (notificationBuilder == null) {
            return -1;
        }
        notificationBuilder.mActions.clear();
        // Counts the actions before play/pause: 1 if skip to previous is allowed, else 0.
        int indexOfPlayPauseButton = 0;
        if ((playbackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
            indexOfPlayPauseButton++;
            notificationBuilder.addAction(DrawableIds.previous, service.getString(StringIds.previous),
                    actionIntents.get(DrawableIds.previous));
        }

        notificationBuilder.addAction(buildPlayPauseAction());

        if ((playbackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
            notificationBuilder.addAction(DrawableIds.next, service.getString(StringIds.next),
                    actionIntents.get(DrawableIds.next));
        }

        return indexOfPlayPauseButton;
    }

    /**
     * Refreshes the token, associated with the MusicService. If the existing token is equal to the new token, nothing is done.
     */
    private void refreshSessionToken() {

        MediaSessionCompat.Token freshToken = service.getSessionToken();
        // Nothing happens while the token is unchanged.
        if (sessionToken == null || !sessionToken.equals(freshToken)) {
            if (mediaController != null) {
                mediaController.unregisterCallback(controllerCallback);
            }
            sessionToken = freshToken;
            try {
                mediaController = new MediaControllerCompat(service.getApplicationContext(),
                        sessionToken);
                if (callbackRegistered) {
                    mediaController.registerCallback(controllerCallback);
                }
            } catch (RemoteException | IllegalStateException e) {
                // Without a controller, the whole session and the service are stopped.
                Log.e("MS-MP:Notif.Manager",
                        "Session Token was null! Can't setup the media session controller.", e);
                stopSession();
            }
        }
    }

    /**
     * Register the controller callback, read the current session state and build the notification.
     */
    void startSession() {
        // Runs once until stopSession() resets the flag. The fields are filled from the
        // controller, so a notification can appear without waiting for a change event.
        if (!callbackRegistered) {
            mediaController.registerCallback(controllerCallback);
            metadata = mediaController.getMetadata();
            playbackState = mediaController.getPlaybackState();
            callbackRegistered = true;
            rebuildNotification();
        }
    }

    /**
     * Stop the playback via the {@link #mediaController}, unregister its callback and stop the service.
     */
    void stopSession() {

        // Reset first, so an update arriving afterwards takes the stopForeground path instead of
        // posting again.
        callbackRegistered = false;
        if (mediaController != null) {
            mediaController.getTransportControls().stop();

            mediaController.unregisterCallback(controllerCallback);
        }
        // Removes the notification and ends the service.
        service.stopForeground(true);
        service.stopSelf();
    }
}
