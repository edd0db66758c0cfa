/*
 * Acts as the details screen's data-binding view model and controller. It binds to PlayerService
 * on construction; once connected it loads the current track, the chosen effect and chant, the
 * duration and the volumes from the preferences into the player. Until then player is a
 * NoOpPlayerListener, and several methods check for that type to skip work. Seek-bar listeners
 * turn slider progress into volumes, playback callbacks refresh the play state and the elapsed
 * time shown as the subtitle, and clicks go to the DetailsView to open pickers, ask for storage
 * permission or close. release unbinds and drops the presenter's references, so nothing should
 * call it afterwards.
 */
package com.talratia.buddhistmeditationomchant.details;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.databinding.BaseObservable;
import android.databinding.adapters.SeekBarBindingAdapter;
import android.os.IBinder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.talratia.applib.player.PlayerHost.PlayerHostListener;
import com.talratia.applib.billing.TimerHelper;
import com.talratia.applib.utils.ImageSaver;
import com.talratia.applib.utils.Releasable;
import com.talratia.buddhistmeditationomchant.R;
import com.talratia.buddhistmeditationomchant.a.AppPreferences;
import com.talratia.buddhistmeditationomchant.a.SoundItem;
import com.talratia.buddhistmeditationomchant.a.SoundRepository;
import com.talratia.buddhistmeditationomchant.a.Track;
import com.talratia.buddhistmeditationomchant.notification.BaseNotificationBuilder;
import com.talratia.buddhistmeditationomchant.notification.PlayingNotificationBuilder;
import com.talratia.buddhistmeditationomchant.player.NoOpPlayerListener;
import com.talratia.buddhistmeditationomchant.player.PlayerContracts.PlaybackControl;
import com.talratia.buddhistmeditationomchant.player.PlayerContracts.PlaybackListener;
import com.talratia.buddhistmeditationomchant.player.PlayerService;
import com.talratia.buddhistmeditationomchant.utils.AppServices;
import com.talratia.buddhistmeditationomchant.utils.TimeFormatter;
import com.talratia.buddhistmeditationomchant.utils.analytics.AnalyticsEvent;
import com.talratia.buddhistmeditationomchant.utils.analytics.AnalyticsService;

public class DetailsPresenter
        extends BaseObservable
        implements ServiceConnection,
        PlayerHostListener, Releasable, ImageSaver.Listener, PlaybackListener {
    /**
     * Both set in the constructor and nulled by release.
     */
    private Context context;
    private DetailsView callback;

    private AppPreferences settings;
    private SoundRepository sounds;
    private BaseNotificationBuilder notificationBuilder;

    /**
     * Null until setTrack receives a non-null track; loadPlayerQueue and the click handlers read
     * it.
     */
    private Track track;
    private boolean premium;

    /**
     * Each listener is built once, so the getters hand the binding the same instance every time.
     */
    private final SeekBarBindingAdapter.OnProgressChanged songVolumeListener = createSongVolumeListener();
    private final SeekBarBindingAdapter.OnProgressChanged fxVolumeListener  = createFxVolumeListener();
    private final SeekBarBindingAdapter.OnProgressChanged chantVolumeListener  = createChantVolumeListener();

    /**
     * The activity registers this with the app's ad manager and removes it in onDestroy.
     */
    private final TimerHelper timerHelper =
            new TimerHelper(this);

    /**
     * Replaced by the service's player in onServiceConnected and nulled by release.
     */
    private PlaybackControl player = new NoOpPlayerListener();

    DetailsPresenter(Context context,
                     DetailsView callback,
                     AppServices services) {
        this.context = context;
        this.callback = callback;
        settings = services.getPreferences();
        sounds = services.getSounds();
        notificationBuilder = new PlayingNotificationBuilder(context, services.getCoverLoader());
        // Starts true when ads are already removed. Otherwise it becomes true only in
        // onPremiumUnlocked.
        premium = settings.isPremium();

        // The connection arrives later in onServiceConnected; setTrack usually runs before that,
        // so the queue is loaded again once the service's player exists.
        PlayerService.bindToService(context, this);
    }

    private SoundItem currentFx() {
        return sounds.findFx(settings.getFxId());
    }

    private SoundItem currentChant() {
        return sounds.findChant(settings.getChantId());
    }

    private void updateTimeLabel() {
        final long position = player.getPosition();
        // A position of zero clears the subtitle instead of showing a formatted zero.
        final String text   = 0 == position ? null : TimeFormatter.format(position);
        callback.showSubtitle(text);
    }

    final void onChantVolumeSeek(SeekBar seekBar,
                                   int progress,
                                   boolean fromUser) {
        // Only user drags change the volume; progress set through the binding arrives with
        // fromUser false and is ignored.
        if (fromUser) {
            player.setChantVolume(progressToValue(progress));
        }
    }

    // Seek bar progress is offset by 10, so 0 maps to 0.1
    private static float progressToValue(int progress) {
        // For example progress 40 gives 50 / 100 = 0.5 and progress 90 gives 1.0; the
        // volume-progress getters run the inverse mapping.
        return (10 + progress) / 100f;
    }

    final void onFxVolumeSeek(SeekBar seekBar,
                                  int progress,
                                  boolean fromUser) {
        if (fromUser) {
            player.setFxVolume(progressToValue(progress));
        }
    }

    final void onSongVolumeSeek(SeekBar seekBar,
                                  int progress,
                                  boolean fromUser) {
        if (fromUser) {
            player.setSongVolume(progressToValue(progress));
        }
    }

    private SeekBarBindingAdapter.OnProgressChanged createSongVolumeListener() {
        return (seek, progress, fromUser) -> onSongVolumeSeek(seek, progress, fromUser);
    }

    private SeekBarBindingAdapter.OnProgressChanged createFxVolumeListener() {
        return (seek, progress, fromUser) -> onFxVolumeSeek(seek, progress, fromUser);
    }

    private SeekBarBindingAdapter.OnProgressChanged createChantVolumeListener() {
        return (seek, progress, fromUser) -> onChantVolumeSeek(seek, progress, fromUser);
    }

    private void clearTimeLabel() {
        // The subtitle is kept only while playback runs from a nonzero position.
        if (0 == player.getPosition() || !player.isPlaying()) {
            callback.showSubtitle(null);
        }
    }

    private void saveSettings() {
        // Volumes are saved only from the service's player, so the preferences keep their values
        // until it connects.
        if (!(player instanceof NoOpPlayerListener)) {
            settings.setFxVolume(player.getFxVolume());
            settings.setSongVolume(player.getSongVolume());
            settings.setChantVolume(player.getChantVolume());
        }
    }

    private void loadPlayerQueue() {
        // A one-track playlist; the effect and chant are looked up by the ids stored in the
        // preferences.
        player.setPlaylist(notificationBuilder,
                new Track[]{track},
                currentFx(),
                currentChant());
        // Duration is stored per track id.
        player.setDuration(settings.getChantDuration(track.getId()));

        player.setFxVolume(settings.getFxVolume());
        player.setSongVolume(settings.getSongVolume());
        player.setChantVolume(settings.getChantVolume());
    }

    @Override
    public void onPositionChanged(long position) {
        final String text = TimeFormatter.format(position);
        callback.showSubtitle(text);
    }

    public void onPlayPauseClicked(View ignored) {
        if (player.isPlaying()) {
            player.stop();
        } else {
            player.play();
        }
    }

    @Override
    public void onProductPurchased(com.anjlab.android.iab.v3.TransactionDetails details) {
        // no-op
    }

    void setTrack(Track track) {
        if (null != track) {
            this.track = track;

            // player is null only after release; before the connection this call goes to the
            // NoOpPlayerListener and onServiceConnected loads the queue again.
            if (null != player) {
                loadPlayerQueue();
            }

            AnalyticsService.logEvent(context,
                                              AnalyticsEvent.DETAILS_TRACK_SELECT,
                                              track.getId());
        }
    }

    @Override
    public void onBillingError(String message) {
        // no-op
    }

    @Override
    public void onSaveFinished(boolean saved) {
        if (saved) {
            Toast.makeText(context,
                    R.string.background_saved,
                    Toast.LENGTH_SHORT)
                 .show();
        } else {
            showSaveError();
        }
    }

    @Override
    public void onPremiumUnlocked() {
        // Nothing here sets it back to false.
        premium = true;
        // The premium property changed, so bound views update.
        notifyPropertyChanged(6);
        callback.onPremiumUnlocked();
    }

    public void onSoundEffectClicked(View ignored) {
        // The track id is passed as the picker's list index.
        callback.openSoundEffectPicker(track.getId());
    }

    @Override
    public void onTrackChanged(Track track) {
        // no-op
    }

    void resume() {
        // Skipped until the service connects, since onServiceConnected does the same setup.
        // Reloading re-reads the preference ids, duration and volumes, so whatever they hold when
        // the screen returns is applied.
        if (!(player instanceof NoOpPlayerListener)) {
            loadPlayerQueue();

            player.setPlaybackListener(this);
            notifyPropertyChanged(5);
            clearTimeLabel();
        }
    }

    public void onChantClicked(View ignored) {
        callback.openChantPicker(track.getId());
    }

    void pause() {
        // Detached so playback callbacks stop reaching the screen while it is paused; resume
        // attaches it again.
        player.setPlaybackListener(null);
        saveSettings();
    }

    public void onSaveClicked(View ignored) {
        // Saving continues through saveBackground once the activity holds the permission.
        callback.ensureStoragePermission();
    }

    void stopPlayback() {
        // The activity finishes straight after, without waiting on the player.
        player.stop();
        callback.closeScreen();
    }

    void openTimerDialog() {
        callback.openDurationPicker(track.getId());
    }

    void saveBackground() {
        if (null != track) {
            ImageSaver saver = new ImageSaver(context);
            saver.setListener(this);

            // The title is lowercased before it fills the format string, e.g. "Morning Om" becomes
            // "morning om".
            final String encodedTrackName = track.getTitle()
                                                 .toLowerCase();

            String title = context.getString(R.string.save_background_title_format,
                    encodedTrackName);

            String description = context.getString(R.string.save_background_description);

            // The result comes back through onSaveFinished.
            saver.save(track.getBackgroundResId(),
                    title,
                    description);

            AnalyticsService.logEvent(context,
                                              AnalyticsEvent.DETAILS_SAVE_BACKGROUND);
        }
    }

    void showSaveError() {
        Toast.makeText(context,
                R.string.background_saved_error,
                Toast.LENGTH_SHORT)
             .show();
    }

    @Override
    public void onPlay() {
        notifyPropertyChanged(5);
        updateTimeLabel();
    }

    @Override
    public void onStop() {
        notifyPropertyChanged(5);
        // Any stop clears the elapsed time from the action bar.
        callback.showSubtitle(null);
    }

    public Track getTrack() {
        return track;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean isPlaying() {
        // The null check covers calls made after release.
        return null != player && player.isPlaying();
    }

    public int getFxVolumeProgress() {
        // Inverse of progressToValue, cut to an int: a stored 0.5 gives 50 - 10 = 40.
        return (int) (settings.getFxVolume() * 100) - 10;
    }

    public int getChantVolumeProgress() {
        // Same mapping as the effect volume; a stored 1.0 gives 90.
        return (int) ((settings.getChantVolume() * 100) - 10f);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        PlayerService.PlayerBinder binder = (PlayerService.PlayerBinder) service;
        player = binder.getPlayer();
        // Attached here as well as in resume, so callbacks start even if the connection arrives
        // after resume ran.
        player.setPlaybackListener(this);

        // Covers a setTrack call made before the connection; without a track nothing is queued.
        if (null != track) {
            loadPlayerQueue();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    public int getSongVolumeProgress() {
        return (int) (settings.getSongVolume() * 100 - 10);
    }

    public SeekBarBindingAdapter.OnProgressChanged getSongVolumeListener() {
        return songVolumeListener;
    }

    @Override
    public void release() {
        // Ends the binding made in the constructor.
        context.unbindService(this);

        context = null;

        callback = null;
        settings = null;
        sounds = null;
        track = null;
        player = null;
    }

    public SeekBarBindingAdapter.OnProgressChanged getFxVolumeListener() {
        return fxVolumeListener;
    }

    public SeekBarBindingAdapter.OnProgressChanged getChantVolumeListener() {
        return chantVolumeListener;
    }

    TimerHelper getTimerHelper() {
        return timerHelper;
    }

    /**
     * Implemented by DetailsActivity; each open method's int receives a track id from the
     * presenter.
     */
    interface DetailsView {
        void showSubtitle(String content);
        void openDurationPicker(int position);
        void openSoundEffectPicker(int position);
        void openChantPicker(int position);
        void ensureStoragePermission();
        void onPremiumUnlocked();
        void closeScreen();
    }
}
