/*
 * Drives the track list screen against the real PlayerService. It checks playback of the free and
 * premium playlists, the next and previous controls, the start-track choice, opening details, the
 * timer menu, and the shape of the track repository. start adds an observer to the ad manager that
 * collects billing errors, and the tests count offers of premium by the size of that list. Playing
 * media layers are counted from the players that Host recorded.
 */
package com.talratia.buddhistmeditationomchant.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.talratia.applib.billing.TimerHelper;
import com.talratia.applib.player.PlayerHost;
import com.talratia.buddhistmeditationomchant.BuddhistApp;
import com.talratia.buddhistmeditationomchant.Host;
import com.talratia.buddhistmeditationomchant.R;
import com.talratia.buddhistmeditationomchant.a.Track;
import com.talratia.buddhistmeditationomchant.a.TrackRepository;
import com.talratia.buddhistmeditationomchant.databinding.ListBinding;
import com.talratia.buddhistmeditationomchant.databinding.TrackRowBinding;
import com.talratia.buddhistmeditationomchant.details.DetailsActivity;
import com.talratia.buddhistmeditationomchant.picker.PickerActivity;
import com.talratia.buddhistmeditationomchant.player.PlayerContracts;
import com.talratia.buddhistmeditationomchant.player.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ListActivityTest {
    private BuddhistApp app;
    private ServiceController<PlayerService> service;
    private ActivityController<ListActivity> controller;
    private ListBinding binding;
    private PlayerContracts.PlaybackControl player;
    /**
     * Filled by the observer that start registers; the tests read each offer of premium made
     * without a purchase as one entry here.
     */
    private final List<String> billingErrors = new ArrayList<>();

    @Before
    public void setUp() {
        app = (BuddhistApp) RuntimeEnvironment.getApplication();
        service = Host.install(app);
        player = ((PlayerService.PlayerBinder) service.get().onBind(null)).getPlayer();
    }

    private void start() {
        controller = Robolectric.buildActivity(ListActivity.class).setup();
        idle();
        binding = DataBindingUtil.getBinding(((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0));
        // Only onBillingError records anything; the purchase and unlock callbacks are ignored.
        app.getAdManager().addObserver(new TimerHelper(new PlayerHost.PlayerHostListener() {
            public void onProductPurchased(TransactionDetails details) {}
            public void onBillingError(String error) { billingErrors.add(error); }
            public void onPremiumUnlocked() {}
        }));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    private TrackRowBinding row(int index) {
        return DataBindingUtil.getBinding(binding.list.getChildAt(index));
    }

    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * A layer counts as playing while its MediaPlayer is in the STARTED state.
     */
    private long playingLayers() {
        return Host.players.stream().filter(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED).count();
    }

    private CharSequence subtitle() {
        return controller.get().getSupportActionBar().getSubtitle();
    }

    /**
     * The player notification is read by id 1 from the shadow notification manager.
     */
    private String notificationTitle() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TITLE);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Without premium, play starts only one layer, shows stop, and puts the service in the
     * foreground with the first track, Om Chant. It also marks row 0. No timer runs, so the
     * subtitle stays empty, and a second tap reverses all of this.
     */
    @Test
    public void playStartsTheFreePlaylistInTheForegroundAndTappingAgainStops() {
        start();
        click(binding.playButton);

        assertTrue(player.isPlaying());
        assertEquals(R.drawable.stop_selector, resId(binding.playButton));
        assertFalse(shadowOf(service.get()).isForegroundStopped());
        assertEquals("Om Chant", notificationTitle());
        assertEquals(View.VISIBLE, row(0).nowPlayingIcon.getVisibility());
        assertEquals(1, playingLayers());
        assertNull(subtitle());

        click(binding.playButton);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play_selector, resId(binding.playButton));
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertEquals(View.INVISIBLE, row(0).nowPlayingIcon.getVisibility());
        assertEquals(0, playingLayers());
    }

    /**
     * After a purchase, play rings the bell through SoundPool and starts all three layers, and the
     * subtitle counts the list duration down.
     */
    @Test
    public void premiumPlayRingsTheBellPlaysTheLayersAndCountsTheListDurationDown() throws Exception {
        app.getAdManager().onProductPurchased("", null);
        start();
        click(binding.playButton);

        assertEquals(3, playingLayers());
        // The bell's SoundPool sits inside the service's playbackController and its bellPlayer,
        // and is reached field by field through reflection.
        SoundPool bell = (SoundPool) field(field(field(service.get(), "playbackController"), "bellPlayer"), "soundPool");
        assertTrue(shadowOf(bell).wasResourcePlayed(R.raw.bell));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two simulated seconds off the default five-minute list duration leave 298 seconds, shown
        // as 0:04:58.
        assertEquals("0:04:58", subtitle());

        click(binding.playButton);
        assertNull(subtitle());
        assertEquals(0, playingLayers());
        // The subtitle is still empty two seconds after stopping, so the countdown has halted and
        // not merely been hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(subtitle());
    }

    /**
     * Without premium the playlist is the eight free tracks, indices 0 to 7, and both side buttons
     * wrap at its ends.
     */
    @Test
    public void sideControlsMoveThroughThePlaylistWrappingAndMarkTheRow() {
        start();
        click(binding.playButton);

        // Previous from index 0 wraps to 7, Deep Calm, and moves the marker from row 0 to row 7.
        click(binding.previousButton);
        assertEquals(7, player.getCurrentIndex());
        assertEquals(View.VISIBLE, row(7).nowPlayingIcon.getVisibility());
        assertEquals(View.INVISIBLE, row(0).nowPlayingIcon.getVisibility());
        assertEquals("Deep Calm", notificationTitle());

        // Next from index 7 wraps back to 0.
        click(binding.nextButton);
        assertEquals(0, player.getCurrentIndex());
        assertEquals(View.VISIBLE, row(0).nowPlayingIcon.getVisibility());

        // Every sound lasts SOUND_MS, so one simulated second ends track 0 and playback moves on
        // to index 1, Morning Bells.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.SOUND_MS));
        assertEquals(1, player.getCurrentIndex());
        assertEquals(View.VISIBLE, row(1).nowPlayingIcon.getVisibility());
        assertEquals("Morning Bells", notificationTitle());
    }

    /**
     * A row's play button stores that index as the start track. Its row shows at full alpha while
     * the others dim to 0.25, and the main play button then starts from there.
     */
    @Test
    public void rowPlayButtonStoresTheStartTrackAndAPaidOneOffersPremium() {
        start();
        click(row(3).playButton);

        assertEquals(3, app.getPreferences().getStartTrack());
        assertEquals(1f, row(3).playButton.getAlpha(), 0f);
        assertEquals(0.25f, row(0).playButton.getAlpha(), 0f);
        click(binding.playButton);
        assertEquals(3, player.getCurrentIndex());
        assertEquals(View.VISIBLE, row(3).nowPlayingIcon.getVisibility());
        click(binding.playButton);
        // After stopping, every recorded MediaPlayer is in the END state, so stopping releases the
        // players rather than pausing them.
        assertTrue(Host.players.stream().allMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.END));

        // Row 8 is paid, so its play button only offers premium: one billing error is recorded,
        // and the start track stays at 3.
        click(row(8).playButton);
        assertEquals(1, billingErrors.size());
        assertEquals(3, app.getPreferences().getStartTrack());
        assertFalse(app.getPreferences().isPremium());

        // Recreating the activity replaces its views, so the binding is fetched again; the
        // highlight comes back from the stored start track.
        controller.recreate();
        idle();
        binding = DataBindingUtil.getBinding(((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(1f, row(3).playButton.getAlpha(), 0f);
        assertEquals(0.25f, row(0).playButton.getAlpha(), 0f);
    }

    /**
     * Tapping a free row's content stops playback and opens its details. Row index 1 carries track
     * id 2, since ids start at 1. A paid row opens nothing and offers premium instead.
     */
    @Test
    public void tappingAFreeRowStopsPlaybackAndOpensItsDetailsAPaidOneOffersPremium() {
        start();
        click(binding.playButton);
        click(((ViewGroup) row(1).getRoot()).getChildAt(0));

        assertFalse(player.isPlaying());
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("track_id", 0));

        click(((ViewGroup) row(8).getRoot()).getChildAt(0));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals(1, billingErrors.size());
    }

    /**
     * Without premium the timer item shows the purchase icon and only offers premium. After a
     * purchase it shows the timer icon and opens the picker.
     */
    @Test
    public void timerMenuOffersPremiumWithoutItAndOpensTheListPickerWithIt() {
        start();
        MenuItem timer = binding.toolbar.getMenu().findItem(R.id.timer);
        assertEquals(R.drawable.ic_purchase_timer, shadowOf(timer.getIcon()).getCreatedFromResId());
        controller.get().onOptionsItemSelected(timer);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals(1, billingErrors.size());

        app.getAdManager().onProductPurchased("", null);
        idle();
        // The item is looked up again after the purchase, since the menu is refreshed.
        timer = binding.toolbar.getMenu().findItem(R.id.timer);
        assertEquals(R.drawable.ic_timer, shadowOf(timer.getIcon()).getCreatedFromResId());
        controller.get().onOptionsItemSelected(timer);
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), opened.getComponent().getClassName());
        // Unlike the details screen's picker intents, this one carries no for_list extra.
        assertFalse(opened.hasExtra("for_list"));
    }

    /**
     * The free playlist is the first eight tracks of the full list, in the same order and all
     * free, with ids 1 to 8. Index 8 is the first paid track.
     */
    @Test
    public void freePlaylistIsTheLeadingFreeTracksAndIdsStartAtOne() {
        TrackRepository repository = app.getTracks();
        Track[] free = repository.getFreeTracks();
        assertEquals(8, free.length);
        for (int i = 0; i < free.length; i++) {
            assertTrue(free[i].isFree());
            assertEquals(repository.getTracks()[i], free[i]);
            assertEquals(i + 1, free[i].getId());
        }
        assertFalse(repository.getTracks()[8].isFree());
        // Ids start at 1, so looking up id 0 finds nothing.
        assertNull(repository.findTrack(0));
    }
}
