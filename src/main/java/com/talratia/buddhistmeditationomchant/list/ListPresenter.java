/*
 * Drives the track list screen: it binds to the player service on construction, swaps its
 * placeholder player for the service's player when connected, and configures it from stored
 * preferences and the purchase state. Row clicks arrive through ItemListener and playback events
 * through PlaybackListener, and it answers by moving the adapter's highlights and by asking
 * ListCallbacks to scroll, show a subtitle, open details or offer premium. Track ids run one above
 * player indexes and stored start tracks, so each crossing between them adds or subtracts one.
 */
package com.talratia.buddhistmeditationomchant.list;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.databinding.BaseObservable;
import android.os.IBinder;
import android.view.View;

import com.talratia.applib.player.PlayerHost;
import com.talratia.applib.billing.TimerHelper;
import com.talratia.applib.utils.Releasable;
import com.talratia.buddhistmeditationomchant.R;
import com.talratia.buddhistmeditationomchant.a.AppPreferences;
import com.talratia.buddhistmeditationomchant.a.SoundItem;
import com.talratia.buddhistmeditationomchant.a.SoundRepository;
import com.talratia.buddhistmeditationomchant.a.Track;
import com.talratia.buddhistmeditationomchant.a.TrackRepository;
import com.talratia.buddhistmeditationomchant.notification.BaseNotificationBuilder;
import com.talratia.buddhistmeditationomchant.notification.ControlsNotificationBuilder;
import com.talratia.buddhistmeditationomchant.picker.PickerIntentBuilder;
import com.talratia.buddhistmeditationomchant.player.NoOpPlayerListener;
import com.talratia.buddhistmeditationomchant.player.PlayerContracts;
import com.talratia.buddhistmeditationomchant.player.PlayerService;
import com.talratia.buddhistmeditationomchant.utils.AppServices;
import com.talratia.buddhistmeditationomchant.utils.TimeFormatter;
import com.talratia.buddhistmeditationomchant.utils.analytics.AnalyticsEvent;
import com.talratia.buddhistmeditationomchant.utils.analytics.AnalyticsService;

public class ListPresenter extends BaseObservable implements ServiceConnection, PlayerHost.PlayerHostListener, Releasable, ItemController.ItemListener, PlayerContracts.PlaybackListener {
    private final TimerHelper timerHelper = new TimerHelper(this);
    private Context context;
    private ListCallbacks listener;
    private TrackRepository tracks;
    private SoundRepository sounds;
    private AppPreferences settings;
    private SessionAdapter adapter;
    /**
     * Holds a NoOpPlayerListener until onServiceConnected replaces it; resumePlayer checks for
     * that type to tell whether the service has connected yet.
     */
    private PlayerContracts.PlaybackControl player = new NoOpPlayerListener();
    private boolean purchased;
    private BaseNotificationBuilder notificationBuilder;

    ListPresenter(Context context, ListCallbacks listener, AppServices app) {
        this.context = context;
        this.listener = listener;
        settings = app.getPreferences();
        tracks = app.getTracks();
        sounds = app.getSounds();
        purchased = settings.isPremium();
        notificationBuilder = new ControlsNotificationBuilder(context, app.getCoverLoader());
        PlayerService.bindToService(context, this);
    }

    private void notifyPosition(int position) {
        // A track id is one above its list position, so id 3 scrolls to position 2 while rows
        // compare the id itself as the playing index.
        listener.scrollTo(position - 1);
        adapter.updateHolderProgress(position);
    }

    private void syncPlayback() {
        if (player.isPlaying()) {
            // getCurrentIndex is a player index, so adding one turns it into a track id: index 0
            // becomes id 1, which scrolls to list position 0.
            notifyPosition(player.getCurrentIndex() + 1);
        } else {
            adapter.updateHolderProgress(-1);
        }
    }

    private void configurePlayer() {
        // Without premium the player gets only the free tracks, while the adapter still lists
        // every track.
        Track[] items = purchased ? tracks.getTracks() : tracks.getFreeTracks();
        player.setPlaylist(notificationBuilder, items, currentFx(), currentChant());
        player.setPremium(purchased);
        player.setStartIndex(settings.getStartTrack());
        player.setDuration(settings.getListDuration());
        player.setSongVolume(1f);
        player.setChantVolume(0.1f);
        player.setFxVolume(0.1f);        
    }


    private SoundItem currentFx() {
        return sounds.findFx(settings.getFxId());
    }


    private SoundItem currentChant() {
        return sounds.findChant(settings.getChantId());
    }

    private void clearPosition() {
        // Clears the subtitle when nothing has played yet or playback is stopped; otherwise it is
        // left for onPositionChanged to refresh.
        if (0L == player.getPosition() || !player.isPlaying()) {
            listener.showSubtitle(null);
        }
    }

    private void showCurrentTime() {
        long position = player.getPosition();
        // A zero position gives null, which clears the subtitle instead of showing a zero time.
        String text = 0L == position ? null : TimeFormatter.format(position);
        listener.showSubtitle(text);
    }

    /**
     * Must run before any service or playback callback, since those use the adapter. It
     * lists all tracks, locked ones included.
     */
    SessionAdapter createAdapter(TrackRepository repo) {
        adapter = new SessionAdapter(context, repo.getTracks(), this);
        adapter.setPurchased(purchased);
        // The stored start track is a player index, so a stored 0 makes the row with id 1 active.
        adapter.setCurrentPosition(settings.getStartTrack() + 1);
        return adapter;
    }

    @Override
    public void onPositionChanged(long position) {
        // Unlike showCurrentTime, a zero position is formatted and shown here.
        String text = TimeFormatter.format(position);
        listener.showSubtitle(text);
    }

    public void onPlayClick(View view) {
        if (player.isPlaying()) {
            player.stop();
        } else {
            player.play();
            // Only starting playback is logged, not stopping it.
            AnalyticsService.logEvent(context, AnalyticsEvent.LIST_PLAY);
        }
    }

    @Override
	public void onProductPurchased(com.anjlab.android.iab.v3.TransactionDetails pItemDetails) {
	}
	@Override
	public void onBillingError(String pMessage) {
	}
	@Override
	public void onPremiumUnlocked() {
		purchased = true;
		// purchased is set first because the activity's callback calls getTimerIcon, which then
		// returns the unlocked timer icon.
		listener.onPurchaseComplete();
        adapter.setPurchased(purchased);
        // Playback stops before the player is reconfigured, since configurePlayer swaps the free
        // playlist for the full one.
        stopIfPlaying();
        configurePlayer();
        notifyPropertyChanged(6);
        player.setPremium(true);
	}
    @Override
    public void onOpen(Track session) {
        // Locked tracks go to offerPremium instead of opening.
        if (session.isFree() || purchased) {
            // Playback stops before the details screen opens, and the track id is passed on as the
            // position.
            stopIfPlaying();
            listener.openDetails(session.getId());
        } else {
            listener.offerPremium();
        }
    }

    public void onPreviousClick(View view) {
        if (player.isPlaying()) {
            player.skipToPrevious();
        }
    }

    @Override
    public void onTrackChanged(Track session) {
        notifyPosition(session.getId());
    }

    void resumePlayer() {
        // Does nothing until onServiceConnected has replaced the placeholder player.
        if (!(player instanceof NoOpPlayerListener)) {
            configurePlayer();
            // Reattaches the listener that detachPlayer cleared in onPause, then resyncs the
            // highlights and the subtitle with any playback that went on meanwhile.
            player.setPlaybackListener(this);
            notifyPropertyChanged(5);
            syncPlayback();
            clearPosition();
        }
    }

    public void onNextClick(View view) {
        if (player.isPlaying()) {
            player.skipToNext();
        }
    }

    @Override
    public void onSelect(Track session) {
        if (session.isFree() || purchased) {
            int position = session.getId();
            // Example: selecting the track with id 4 stores start track 3, highlights id 4 and
            // sets the player's start index to 3.
            settings.setStartTrack(position - 1);
            adapter.setCurrentPosition(position);
            player.setStartIndex(position - 1);
        } else {
            listener.offerPremium();
        }
    }

    void detachPlayer() {
        // Pairs with resumePlayer; while detached, playback events from the service no longer
        // reach this presenter.
        player.setPlaybackListener(null);
    }

    void openTimerPicker() {
        if (purchased) {
            context.startActivity(new PickerIntentBuilder(context).getIntent());
        } else {
            listener.offerPremium();
        }
    }

    void stopIfPlaying() {
        if (player.isPlaying()) {
            // Reuses the toggle, which stops the player when it is playing; the view argument
            // is unused.
            onPlayClick(null);
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean isPurchased() {
        return purchased;
    }

    @Override
    public void onPlay() {
        notifyPropertyChanged(5);
        // Only show the track position if the user has full app access
        if (purchased) {
            showCurrentTime();
        }
    }

    @Override
    public void onStop() {
        notifyPropertyChanged(5);
        listener.showSubtitle(null);
        adapter.updateHolderProgress(-1);
    }

    TimerHelper getTimerHelper() {
        return timerHelper;
    }

    int getTimerIcon() {
        // Without premium the timer item shows the purchase variant, and openTimerPicker offers
        // premium instead of opening the picker.
        return purchased ? R.drawable.ic_timer : R.drawable.ic_purchase_timer;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Once the service is connected, we assign it to the player and configure it
        player = ((PlayerService.PlayerBinder) service).getPlayer();
        // The listener is attached before configuration, and syncPlayback then shows any playback
        // already running in the service.
        player.setPlaybackListener(this);
        configurePlayer();
        syncPlayback();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void dispose() {
        // Undoes the binding made by PlayerService.bindToService in the constructor; the fields
        // are nulled so the activity and the repositories are no longer held.
        context.unbindService(this);
        context = null;
        tracks = null;
        sounds = null;
        listener = null;
        settings = null;
        adapter = null;
        player = null;
    }

    interface ListCallbacks {
        void showSubtitle(String mediaString);

        void openDetails(int position);

        void scrollTo(int pos);

        void offerPremium();

        void onPurchaseComplete();

        void closeList();
    }
}
