/*
 * Coordinates playback for the player screen. setPlaylist must run before play, skips or volume
 * calls, since they read the tracks, player and notification provider it sets: one track gives a
 * PlayerDelegate and more give a PlayerController. play() seeks to startIndex, hands a foreground
 * notification to the callback, starts the player and sound layer, and may start a countdown with
 * the bell. Each countdown tick stores the position, tells the listener and re-posts the
 * notification, and onFinish rings the bell and stops. Media session commands, handleAction and
 * the PlaybackControl interface all drive the same play, stop and skip methods.
 */
package com.talratia.buddhistmeditationomchant.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.media.session.MediaSessionCompat;

import com.talratia.applib.utils.CountdownTimer;
import com.talratia.applib.utils.Releasable;
import com.talratia.buddhistmeditationomchant.R;
import com.talratia.buddhistmeditationomchant.a.Duration;
import com.talratia.buddhistmeditationomchant.a.SoundItem;
import com.talratia.buddhistmeditationomchant.a.Track;
import com.talratia.buddhistmeditationomchant.notification.NotificationProvider;
import com.talratia.buddhistmeditationomchant.notification.PlayerTrack;
import com.talratia.buddhistmeditationomchant.utils.ImageCache;

import org.jetbrains.annotations.NotNull;

/**
 * Ties together the playlist player, an optional sound layer, the bell, the countdown, the
 * notification and the media session. play() and stop() both return early when the playing flag
 * already matches.
 */
class PlaybackService implements Releasable, PlayerContracts.PlaybackControl, PlaylistSoundPlayer.IndexListener, CountdownTimer.Listener, ImageCache.ImageCacheCallback {

    /**
     * Also used as the media session tag.
     */
    private static final String TAG = PlaybackService.class.getSimpleName();
    private final Context context;
    private final PlayerContracts.ForegroundCallback foregroundCallback;
    /**
     * Re-posts notification id 1 on each tick, image load and index change; the first notification
     * in play() goes through foregroundCallback instead.
     */
    private NotificationManager notificationManager;
    private MediaSessionCompat mediaSession;
    /**
     * Non-null only while a countdown runs; stopProgressTimer disposes and clears it, and
     * startProgressTimer replaces it with a new one.
     */
    private CountdownTimer progressTimer;
    private final SoundEffectPlayer bellPlayer;
    /**
     * Null before the first setPlaylist and whenever fxResId is 0; otherwise setFxResource
     * rebuilds it each time the resource changes.
     */
    private DualMediaPlayer soundPlayer;

    /**
     * Starts at (-1, -1) so that the first setDuration with any other value is applied; it is
     * reset to that value whenever the player type changes.
     */
    private Duration duration = new Duration(-1, -1);

    /**
     * Holds the sound layer volume. setFxVolume writes it and getFxVolume returns it.
     */
    private float fxVolume;

    /**
     * Guards play() and stop() against repeats, and decides whether setPlaylist and setDuration
     * restart playback and the countdown at once.
     */
    private boolean playing;

    /**
     * Set only by setPlaylist, which rejects an empty array; indexed by the player's current index
     * for notifications and onTrackChanged.
     */
    private Track[] tracks;
    /**
     * Countdown position in seconds: loaded from duration.toSeconds() and overwritten by each
     * onTick. A value of 0 keeps startProgressTimer from starting a countdown.
     */
    private long position;

    /**
     * Never null, because setPlaybackListener swaps a null for the no-op callbacks, so calls on it
     * need no checks.
     */
    private PlayerContracts.PlaybackListener listener = EmptyCallbacks.getNoOpCallbacks();

    private PlayerTrack notificationTrack;
    private NotificationProvider notificationProvider;
    /**
     * startIndex is set by setStartIndex and reset to 0 when the track ids change. play() seeks to
     * it.
     */
    private int startIndex, fxResId;
    /**
     * Set by setPremium and copied into every newly created player.
     */
    private boolean premium;
    /**
     * Null until the first valid setPlaylist and after dispose. Methods such as setPremium,
     * setSongVolume and getCurrentIndex use it without a null check, so they need setPlaylist
     * first.
     */
    private PlaylistPlayer player;

    /**
     * Creates and activates the media session and loads the bell right away; no player exists
     * until setPlaylist.
     */
    PlaybackService(Context context, PlayerContracts.ForegroundCallback foregroundCallback, ImageCache imageCache) {
        this.foregroundCallback = foregroundCallback;
        this.context = context;
        this.notificationManager = getNotificationManager(context);
        this.mediaSession = createMediaSession();
        this.notificationTrack = new PlayerTrack(context.getString(R.string.notification_message), imageCache, this);
        bellPlayer = new SoundEffectPlayer(context, R.raw.bell);
    }

    private Notification buildNotification(Track current) {
       // Uses the stored position, so play() shows whatever position the last tick or duration
       // left.
       return buildNotification(current, position);
    }

    private Notification buildNotification(Track track, long seconds) {
        notificationTrack.setTrack(track);
        notificationTrack.setPosition(seconds);
        // notificationProvider is only set by setPlaylist, so no notification can be built before
        // that call.
        return notificationProvider.buildNotification(notificationTrack, mediaSession.getSessionToken());
    }

    private NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Keeps the order of tracks, so an index into the result matches the same index into tracks
     * and into the player's list.
     */
    private static int[] toTrackIds(Track[] tracks) {
        int[] result = new int[tracks.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = tracks[i].getTrackResId();
        }
        return result;
    }

    /**
     * Looks up the track at the player's current index and re-posts notification id 1 with the
     * given position; it needs tracks, player and notificationProvider to be set.
     */
    private void updateNotification(long position) {
        int index = player.getCurrentIndex();
        Track track = tracks[index];
        notificationManager.notify(1, buildNotification(track, position));
    }

    private void startProgressTimer(boolean playChime) {
        // The countdown runs only when the player's premium flag is set and position is nonzero.
        // The chime rings only when play() starts it.
        if (player.isPremium() && 0L != position) {
            // A new timer is built from the current position each time, so a restart after
            // setDuration counts from the newly loaded value.
            progressTimer = new CountdownTimer(this, position);
            progressTimer.start();
            if (playChime) bellPlayer.play();
        }
    }

    private void setFxResource(int resId) {
        // Rebuilds only when the resource changes, at the stored volume. A value of 0 means no
        // sound layer, and soundPlayer stays null.
        if (fxResId != resId) {
            if (null != soundPlayer) {
                soundPlayer.dispose();
                soundPlayer = null;
            }

            fxResId = resId;

            if (0 != fxResId) {
                soundPlayer = new DualMediaPlayer(context, fxResId);
                // Applies the stored fxVolume, so a volume set earlier, while there was no sound
                // layer, still takes effect.
                soundPlayer.setVolume(fxVolume);
            }
        }
    }

    /**
     * Any negative index becomes the last track and any index at or past tracks.length becomes 0.
     * With 3 tracks, skipping back from 0 gives -1, then 2; skipping forward from 2 gives 3, then
     * 0.
     */
    private void playIndex(int index) {

        if (index < 0) {
            index = tracks.length - 1;
        } else if (tracks.length <= index) {
            index = 0;
        }

        player.seekToIndex(index);
    }

    private MediaSessionCompat createMediaSession() {
        ComponentName name = new ComponentName(context, RemoteControlReceiver.class);
        MediaSessionCompat session = new MediaSessionCompat(context, TAG, name, null);
        // handles media buttons and transport controls
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // Routes the session's play, stop and skip commands back into this service.
        session.setCallback(new SessionCallback(this));
        session.setActive(true);
        return session;
    }

    private void startSound() {
        // The sound layer starts only when the playlist player enables it.
        if (player.isSoundEnabled()) {
            if (null != soundPlayer) {
                soundPlayer.play();
            }
        }
    }

    /**
     * Pauses the sound layer rather than disposing it, so the same layer can resume on the next
     * play.
     */
    private void stopSound() {
        if (null != soundPlayer) soundPlayer.pause();
    }

    /**
     * Does nothing when no countdown is running.
     */
    private void stopProgressTimer() {
        if (null != progressTimer) {
            progressTimer.dispose();
            progressTimer = null;
        }
    }

    /**
     * With position 0 no countdown starts, so no tick would refresh the notification; this posts
     * it once with 0.
     */
    private void resetPositionIfNeeded() {
        if (0L == position) {
            updateNotification(position);
        }
    }

    @Override
    public void play() {

        // Order matters: seek before reading the current index, build the notification before
        // starting the player, and for PlayerController reload position before startProgressTimer
        // reads it.
        if (! playing) {

            playing = true;

            // startIndex goes through playIndex, so an out-of-range start index wraps instead of
            // reaching the player.
            playIndex(startIndex);

            Track track = tracks[player.getCurrentIndex()];

            foregroundCallback.onNotificationUpdate(buildNotification(track));

            player.play();
            startSound();

            // Only the multi-track controller reloads position from duration before the
            // countdown starts.
            if (player instanceof PlayerController) {
                this.position = duration.toSeconds();
            }

            startProgressTimer(true);

            listener.onPlay();

        }

    }

    @Override
    public void setSongVolume(float volume) {
        player.setVolume(volume);
    }

    @Override
    public void setStartIndex(int index) {
        this.startIndex = index;
    }

    @Override
    public void onTick(long second) {
        this.position = second;
        listener.onPositionChanged(second);
        updateNotification(second);
    }

    @Override
    public void onImageLoaded(Bitmap imageIcon, Track track) {
        updateNotification(position);
    }

    @Override
    public void setDuration(Duration duration) {
        if (! this.duration.equals(duration)) {
            this.position = duration.toSeconds();
            this.duration = duration;
            stopProgressTimer();
            if (playing) {
                startProgressTimer(false);
                resetPositionIfNeeded();
            }
        }
    }

    @Override
    public void setPlaylist(@NotNull NotificationProvider notificationProvider, @NotNull Track[] tracks,
                            @NotNull SoundItem soundEffect, @NotNull SoundItem chant) {

        // Any null argument or an empty track array returns at once, without changing anything.
        if ((null == notificationProvider) || (null == tracks) || (tracks.length == 0) ||
                (null == soundEffect) || (null == chant)) return;

        this.notificationProvider = notificationProvider;

        this.tracks = tracks;

        PlaylistPlayer newPlayer;
        // A new candidate player is built on every call, even when the existing player is then
        // kept.
        if (1 == this.tracks.length) {
            newPlayer = new PlayerDelegate(this.context);
        } else {
            newPlayer = new PlayerController(this.context, this);
        }

        // The existing player is kept when the candidate has the same class name, so playlists of
        // the same kind reuse it; only a change of kind disposes and replaces it.
        if ((null == player) || (! player.getClass().getSimpleName().equals(newPlayer.getClass().getSimpleName()))) {

            if (null != player) {
                player.dispose();
            }

            player = newPlayer;
            // A new player inherits the current premium flag. duration is reset so the next
            // duration passed in is applied.
            player.setPremium(premium);
            notificationTrack.setPlaying(player.isPremium());
            duration = new Duration(-1, -1);

        }

        setFxResource(soundEffect.getResourceId());
        player.setChant(chant.getResourceId());

        int[] trackIds = toTrackIds(tracks);
        // A true result from updateTrackIds means the ids changed, so the next play() starts at
        // the first track.
        if (player.updateTrackIds(trackIds)) startIndex = 0;

        if (playing) {
            // If we are already playing
            // start replaying new parameters
            player.play();

            startSound();
        }

    }

    @Override
    public void setPlaybackListener(PlayerContracts.PlaybackListener listener) {
        if (null == listener) {
            this.listener = EmptyCallbacks.getNoOpCallbacks();
        } else {
            this.listener = listener;
        }
    }


    /**
     * action_previous steps back one track and action_next steps forward, wrapping at the ends.
     * action_stop stops playback, and unknown actions are ignored.
     */
    void handleAction(String action) {
        if (null != action) {
            switch (action) {
                case "action_play": {
                    this.play();
                    break;
                }
                case "action_stop": {
                    this.stop();
                    break;
                }
                case "action_previous": {
                    this.skipToPrevious();
                    break;
                }
                case "action_next": {
                    this.skipToNext();
                    break;
                }
            }
        }
    }

    @Override
    public void setPremium(boolean premium) {
        this.premium = premium;
        this.player.setPremium(premium);
        notificationTrack.setPlaying(player.isPremium());
    }

    @Override
    public void onFinish() {
        // When the countdown ends, the bell rings and playback stops. position is then refilled
        // from duration for the next start.
        bellPlayer.play();
        stop();
        this.position = duration.toSeconds();
    }

    @Override
    public void setFxVolume(float volume) {
        this.fxVolume = volume;
        if (null != soundPlayer) soundPlayer.setVolume(this.fxVolume);
    }

    @Override
    public void onIndexChanged(int index) {
        updateNotification(position);
        listener.onTrackChanged(tracks[index]);
    }

    @Override
    public void skipToNext() {
        int index = getCurrentIndex() + 1;
        playIndex(index);
    }

    @Override
    public void setChantVolume(float volume) {
        player.setChantVolume(volume);
    }

    @Override
    public void skipToPrevious() {
        int index = getCurrentIndex() - 1;
        playIndex(index);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getCurrentIndex() {
        return player.getCurrentIndex();
    }

    @Override
    public float getSongVolume() {
        return player.getVolume();
    }

    @Override
    public float getFxVolume() {
        return this.fxVolume;
    }

    @Override
    public float getChantVolume() {
        return player.getChantVolume();
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void dispose() {
        stopProgressTimer();
        if (null != soundPlayer) soundPlayer.dispose();
        player.dispose();
        mediaSession.release();
        bellPlayer.dispose();
        soundPlayer = null;
        player = null;
    }

    @Override
    public void stop() {

        if (playing) {

            playing = false;

            stopProgressTimer();

            stopSound();

            player.pause();

            foregroundCallback.onStopForeground();

            listener.onStop();

        }

    }

}
