/*
 * Exercises the details screen for track 2 against the real PlayerService. It covers the title,
 * cover and ad, the play, pause and Up controls with the per-track countdown, the three volume
 * bars and their storage, and the buttons that open the picker. It also covers saving the
 * background after a purchase, and per-track durations. Views are reached by reflection on the
 * binding, and the main looper is idled after each action so posted updates are in place before
 * assertions.
 */
package com.talratia.buddhistmeditationomchant.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.talratia.buddhistmeditationomchant.BuddhistApp;
import com.talratia.buddhistmeditationomchant.Host;
import com.talratia.buddhistmeditationomchant.R;
import com.talratia.buddhistmeditationomchant.a.AppPreferences;
import com.talratia.buddhistmeditationomchant.a.Duration;
import com.talratia.buddhistmeditationomchant.databinding.DetailsBinding;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    private BuddhistApp app;
    private ServiceController<PlayerService> service;
    private ActivityController<DetailsActivity> controller;
    private DetailsBinding binding;
    private PlayerContracts.PlaybackControl player;

    @Before
    public void setUp() {
        app = (BuddhistApp) RuntimeEnvironment.getApplication();
        service = Host.install(app);
        player = ((PlayerService.PlayerBinder) service.get().onBind(null)).getPlayer();
    }

    /** Opens track 2 the way the list does. */
    private DetailsActivity open() {
        // The list passes the track id in the track_id extra, so the screen is started the same
        // way.
        controller = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(app, DetailsActivity.class).putExtra("track_id", 2)).setup();
        idle();
        // The binding is attached to the first child of the content frame, and is fetched only
        // after idling so it belongs to the laid-out screen.
        binding = DataBindingUtil.getBinding(((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0));
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * DetailsBinding's view fields are read through reflection. The cast is unchecked, so the
     * caller's expected type must match the actual view.
     */
    private <T extends View> T view(String name) throws Exception {
        Field field = DetailsBinding.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(binding);
    }

    private void click(String name) throws Exception {
        view(name).performClick();
        idle();
    }

    /**
     * A SeekBar cannot be dragged from a test, so the registered listener is called as if the user
     * had moved it, with fromUser true.
     */
    private void drag(String name, int progress) throws Exception {
        SeekBar bar = view(name);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    /**
     * Track 2 is titled Morning Bells. The toolbar shows an Up arrow, and without premium the ad
     * is visible.
     */
    @Test
    public void opensWithTheTrackTitleUpArrowBackgroundAndAd() throws Exception {
        ActionBar bar = open().getSupportActionBar();
        assertEquals("Morning Bells", bar.getTitle());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(View.VISIBLE, binding.adView.getVisibility());
        // The cover is decoded off the main thread and delivered by a main-looper post. The test
        // therefore sleeps and idles in turns until the image appears, giving up after 200 rounds
        // of 10 ms, about two seconds.
        for (int i = 0; i < 200 && binding.image.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull(binding.image.getDrawable());
    }

    /**
     * Tapping play starts the player, turns the button into pause, and puts the service in the
     * foreground with a one-action notification titled after the track.
     */
    @Test
    public void playCountsTheTracksOwnDurationDownAndBackStops() throws Exception {
        // Duration(0, 2) is two minutes, or 120 seconds, and is set for track 2 only.
        app.getPreferences().setChantDuration(2, new Duration(0, 2));
        DetailsActivity activity = open();
        click("playButton");

        assertTrue(player.isPlaying());
        assertEquals(R.drawable.pause_selector, shadowOf(((ImageView) view("playButton")).getDrawable()).getCreatedFromResId());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(1, notification.actions.length);
        assertEquals("Morning Bells", notification.extras.getString(Notification.EXTRA_TITLE));
        // Three simulated seconds off 120 leave 117 seconds, which the subtitle shows as 0:01:57.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("0:01:57", activity.getSupportActionBar().getSubtitle());

        // A second tap pauses the player and clears the countdown subtitle.
        click("playButton");
        assertFalse(player.isPlaying());
        assertNull(activity.getSupportActionBar().getSubtitle());

        // Playing again and then pressing Up stops the player and finishes the screen.
        click("playButton");
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertFalse(player.isPlaying());
        assertTrue(activity.isFinishing());
    }

    /**
     * The three bars drive the song, chant and effect layers in that order. They change the player
     * at once, and reach the preferences only when the screen pauses.
     */
    @Test
    public void volumeBarsMoveTheirLayerAndAreStoredOnPause() throws Exception {
        AppPreferences settings = app.getPreferences();
        open();
        // A fresh install shows 40 on the first bar.
        assertEquals(40, ((SeekBar) view("firstSeekBar")).getProgress());

        // Each volume is the progress plus 10, over 100: 70 gives 0.8, 20 gives 0.3 and 0 gives
        // 0.1, so a bar at zero is not silent.
        drag("firstSeekBar", 70);
        drag("secondSeekBar", 20);
        drag("thirdSeekBar", 0);
        assertEquals(0.8f, player.getSongVolume(), 1e-6);
        assertEquals(0.3f, player.getChantVolume(), 1e-6);
        assertEquals(0.1f, player.getFxVolume(), 1e-6);

        // Pausing the screen writes the three volumes to the preferences.
        controller.pause();
        assertEquals(0.8f, settings.getSongVolume(), 1e-6);
        assertEquals(0.3f, settings.getChantVolume(), 1e-6);
        assertEquals(0.1f, settings.getFxVolume(), 1e-6);
        controller.stop().destroy();

        // A new screen reads the stored volumes back into its bars, so 0.8 shows as 70 again.
        open();
        assertEquals(70, ((SeekBar) view("firstSeekBar")).getProgress());
        assertEquals(20, ((SeekBar) view("secondSeekBar")).getProgress());
        assertEquals(0, ((SeekBar) view("thirdSeekBar")).getProgress());
    }

    /**
     * The effect button, the chant button and the timer menu item all open PickerActivity with the
     * track id in for_list. Only the two buttons add a header naming their section.
     */
    @Test
    public void pickerButtonsAndTimerMenuOpenThePickerForThisTrack() throws Exception {
        DetailsActivity activity = open();
        click("soundEffectButton");
        // getNextStartedActivity takes intents off a queue, so each one is read right after its
        // own action.
        Intent effect = shadowOf(activity).getNextStartedActivity();
        click("chantButton");
        Intent chant = shadowOf(activity).getNextStartedActivity();
        activity.onOptionsItemSelected(binding.toolbar.getMenu().findItem(R.id.timer));
        Intent timer = shadowOf(activity).getNextStartedActivity();

        for (Intent intent : new Intent[] {effect, chant, timer}) {
            assertEquals(PickerActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(2, intent.getIntExtra("for_list", 0));
        }
        assertEquals("SOUND_EFFECT", effect.getSerializableExtra("header").toString());
        assertEquals("CHANT", chant.getSerializableExtra("header").toString());
        assertNull(timer.getSerializableExtra("header"));
    }

    /**
     * Saving needs premium: the button stays disabled until a purchase arrives, and the purchase
     * also hides the ad.
     */
    @Test
    public void saveBackgroundAsksForStorageAndSavesOrShowsTheError() throws Exception {
        open();
        assertFalse(view("saveButton").isEnabled());
        app.getAdManager().onProductPurchased("", null);
        idle();
        assertTrue(view("saveButton").isEnabled());
        assertEquals(View.GONE, binding.adView.getVisibility());

        DetailsActivity activity = controller.get();
        click("saveButton");
        // Without the storage permission, a tap only requests it.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The test delivers the user's denial itself, with request code 10, and the screen answers
        // with the error toast.
        activity.onRequestPermissionsResult(10, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.background_saved_error), ShadowToast.getTextOfLatestToast());

        // Once the permission is granted, a tap saves at once and shows the success toast.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click("saveButton");
        assertEquals(activity.getString(R.string.background_saved), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Durations are stored per track and apart from the list's duration. Duration(1, 2, 5) is 3600
     * + 120 + 5 = 3725 seconds and Duration(0, 20) is 1200. Track 2, never set here, reads 300
     * seconds, which is five minutes.
     */
    @Test
    public void durationsAreKeptPerTrackAndApartFromTheList() {
        AppPreferences settings = app.getPreferences();
        settings.setChantDuration(3, new Duration(1, 2, 5));
        settings.setListDuration(new Duration(0, 20));

        assertEquals(3725, settings.getChantDuration(3).toSeconds());
        assertEquals(300, settings.getChantDuration(2).toSeconds());
        assertEquals(1200, settings.getListDuration().toSeconds());
    }
}
