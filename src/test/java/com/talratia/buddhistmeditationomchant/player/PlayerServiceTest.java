/*
 * Drives PlayerService under Robolectric: Host.install supplies the service controller, a
 * ListActivity or DetailsActivity hands it a playlist when play is pressed, and the tests read the
 * foreground notification, notification id 1 in the NotificationManager, and the PlaybackService
 * reached through the service's binder. Notification actions are replayed by passing each action's
 * saved intent to onStartCommand, and media-session commands reach the service through a
 * hand-built session manager placed inside MediaSessionManager. Private fields of the playback
 * objects are read by reflection to inspect their MediaPlayers and SoundPool. The main looper is
 * idled after each step so posted work lands before the checks.
 */
package com.talratia.buddhistmeditationomchant.player;

import static java.time.Duration.ofSeconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionManager;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.ViewGroup;

import com.talratia.applib.utils.HideNotificationService;
import com.talratia.buddhistmeditationomchant.BuddhistApp;
import com.talratia.buddhistmeditationomchant.Host;
import com.talratia.buddhistmeditationomchant.R;
import com.talratia.buddhistmeditationomchant.a.Duration;
import com.talratia.buddhistmeditationomchant.a.Track;
import com.talratia.buddhistmeditationomchant.databinding.ListBinding;
import com.talratia.buddhistmeditationomchant.details.DetailsActivity;
import com.talratia.buddhistmeditationomchant.list.ListActivity;
import com.talratia.buddhistmeditationomchant.notification.ControlsNotificationBuilder;
import com.talratia.buddhistmeditationomchant.notification.NotificationProvider;
import com.talratia.buddhistmeditationomchant.notification.PlayingNotificationBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The playback service's jobs through the real PlayerService, handed its playlist by a screen, then
 * the rules they rest on. Native graphics, so covers compare by their pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerServiceTest {
    /**
     * Robolectric's application, cast so tests reach its tracks, sounds, preferences and cover
     * loader.
     */
    private final BuddhistApp app = (BuddhistApp) RuntimeEnvironment.getApplication();
    /**
     * Set by startList or startDetails; every helper that touches the service needs one of them
     * called first.
     */
    private ServiceController<PlayerService> service;

    @Test
    public void listNotificationShowsTrackMessageCoverAndListControls() throws Exception {
        playList();
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(1, shadowOf(notificationManager()).size()); // the same id, one notification
        // Track 1 starts the list; its notification names it, uses MediaStyle with a session
        // token, and has previous, stop and next actions that all target PlayerService.
        assertEquals(track(1).getTitle(), text(n, Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_message), text(n, Notification.EXTRA_TEXT));
        assertEquals(Notification.MediaStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
        assertEquals(Arrays.asList("Previous action_previous", "Stop action_stop", "Next action_next"), actions(n));
        assertEquals(ListActivity.class.getName(), opens(n));
        // Before any cover is decoded the placeholder is shown.
        assertTrue(shows(n, R.drawable.notification_cover_placeholder));
        // Only the decoded cover's callback rebuilds track 2's notification after it is posted.
        tap(n, 2);
        // Polls up to 300 times 10 ms, about 3 s of real time, idling each round so a callback
        // posted back to the main looper can run.
        for (int i = 0; i < 300 && !shows(posted(), track(2).getNotificationCoverResId()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(shows(posted(), track(2).getNotificationCoverResId()));
    }

    @Test
    public void detailsNotificationCountsDownWithPauseAndOpensDetails() {
        // Play on track 2's details, then 1 s of looper time: the countdown from 5 minutes reads
        // 0:04:59 and the only action is Pause, sent as action_stop.
        startDetails().performClick();
        idleFor(1);
        Notification n = posted();
        assertTrue(shadowOf(service.get()).isLastForegroundNotificationAttached());
        assertPosted(2);
        assertEquals("0:04:59", text(n, Notification.EXTRA_TEXT));
        assertEquals(Arrays.asList("Pause action_stop"), actions(n));
        assertEquals(DetailsActivity.class.getName(), opens(n));
    }

    @Test
    public void notificationActionsMoveThroughThePlaylistAndStop() {
        playList();
        Notification n = posted();
        // Action 2 is next, to track 2; action 0 is previous, back to track 1.
        tap(n, 2);
        assertPosted(2);
        tap(n, 0);
        assertPosted(1);
        // An unknown action and a null intent leave playback running on track 1.
        service.get().onStartCommand(new Intent("action_unknown"), 0, 2);
        service.get().onStartCommand(null, 0, 3);
        idle();
        assertTrue(playback().isPlaying());
        assertPosted(1);
        // Action 1 is stop: playback ends, the service leaves the foreground and notification 1 is
        // removed.
        tap(n, 1);
        assertStopped();
        assertNull(posted());
    }

    @Test
    public void sessionTransportControlsActThroughSessionCallback() throws Exception {
        // Installed before playList so the session the service creates hands its callback to the
        // fake manager; otherwise session[0] would be null when a command arrives.
        installSystemSessionService();
        playList();
        // The controller is built from the token the notification carries, as an outside media
        // controller would reach the session.
        MediaControllerCompat.TransportControls controls = new MediaControllerCompat(app,
                MediaSessionCompat.Token.fromToken(posted().extras.getParcelable(Notification.EXTRA_MEDIA_SESSION)))
                .getTransportControls();
        controls.skipToNext();
        idle();
        assertPosted(2);
        controls.skipToPrevious();
        idle();
        assertPosted(1);
        controls.stop();
        idle();
        assertStopped();
        // Play after stop starts playback again and posts the notification anew.
        controls.play();
        idle();
        assertTrue(playback().isPlaying());
        assertNotNull(posted());
    }

    @Test
    public void countdownEndRingsTheBellStopsAndTheNextStartCountsTheFullDuration() {
        // One minute for track 2, so 60 s of looper time reaches the end of the countdown.
        app.getPreferences().setChantDuration(2, new Duration(0, 1));
        View play = startDetails();
        play.performClick();
        idle();
        // Reached by reflection through the bellPlayer field; clearing the record first means the
        // later check sees only the bell rung at the end.
        SoundPool bell = getField(getField(playback(), "bellPlayer"), "soundPool");
        shadowOf(bell).clearPlayed();
        idleFor(60);
        assertTrue(shadowOf(bell).wasResourcePlayed(R.raw.bell));
        assertStopped();
        // A new start counts the full minute again: 1 s later it reads 0:00:59.
        play.performClick();
        idleFor(1);
        assertEquals("0:00:59", text(posted(), Notification.EXTRA_TEXT));
    }

    @Test
    public void removingTheTaskReleasesPlaybackAndHidesTheNotification() {
        playList();
        Intent hide;
        // Drains the started-service queue up to the HideNotificationService start; the queue
        // gives null when empty, so this throws if that service never started.
        do {
            hide = shadowOf(app).getNextStartedService();
        } while (!HideNotificationService.class.getName().equals(hide.getComponent().getClassName()));
        // That service, created from its own intent, must clear every notification when the task
        // is removed.
        Robolectric.buildService(HideNotificationService.class, hide).create().get().onTaskRemoved(null);
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
        // PlayerService's own onTaskRemoved then stops playback and leaves the foreground.
        service.get().onTaskRemoved(null);
        assertStopped();
    }

    // The rules the jobs rest on.

    @Test
    public void previousFromTheFirstTrackWrapsToTheLastAndNextFromTheLastToTheFirst() {
        startList();
        PlaybackService playback = playback();
        // Playing from index 0, previous wraps to the last free track and next wraps back to 0.
        playback.play();
        playback.skipToPrevious();
        assertEquals(app.getTracks().getFreeTracks().length - 1, playback.getCurrentIndex());
        playback.skipToNext();
        assertEquals(0, playback.getCurrentIndex());
    }

    @Test
    public void rejectedPlaylistKeepsTheOldOne() {
        startList();
        PlaybackService playback = playback();
        // No tracks are handed; the old list stays, so the notification keeps the list's three
        // actions and next still reaches track 2.
        hand(playback, new PlayingNotificationBuilder(app, app.getCoverLoader()));
        playback.play();
        idle();
        assertEquals(3, posted().actions.length);
        playback.skipToNext();
        idle();
        assertPosted(2);
    }

    @Test
    public void oneTrackSwapsToPlayerDelegateAndSeveralBackToANewPlayerController() {
        startList();
        PlaybackService playback = playback();
        // several is the player built for the list's many tracks.
        PlaylistPlayer several = getField(playback, "player");
        assertTrue(several instanceof PlayerController);
        // A single track swaps the player to a PlayerDelegate.
        hand(playback, new PlayingNotificationBuilder(app, app.getCoverLoader()), track(3));
        assertTrue(getField(playback, "player") instanceof PlayerDelegate);
        ControlsNotificationBuilder controls = new ControlsNotificationBuilder(app, app.getCoverLoader());
        // Several tracks again build a new PlayerController, and every MediaPlayer in Host.players
        // has reached END, the state after release().
        hand(playback, controls, app.getTracks().getFreeTracks());
        PlaylistPlayer again = getField(playback, "player");
        assertTrue(again instanceof PlayerController);
        assertTrue(Host.players.stream().allMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.END));
        assertNotSame(several, again);
        // Another several-track list reuses the current PlayerController instead of building one.
        hand(playback, controls, app.getTracks().getTracks());
        assertSame(again, getField(playback, "player"));
    }

    @Test
    public void newlyPickedEffectAndChantPlayAtTheirLayersStoredVolumes() {
        startDetails().performClick();
        idle();
        PlaybackService playback = playback();
        // Volumes are set before the new playlist, so effect 2's and chant 2's fresh MediaPlayers
        // must start at these stored levels.
        playback.setFxVolume(0.3f);
        playback.setChantVolume(0.6f);
        playback.setPlaylist(new PlayingNotificationBuilder(app, app.getCoverLoader()), new Track[] {track(2)},
                app.getSounds().findFx(2), app.getSounds().findChant(2));
        // Reflection paths: soundPlayer.currentPlayer for the effect,
        // player.chantEngine.currentPlayer for the chant.
        MediaPlayer effect = getField(getField(playback, "soundPlayer"), "currentPlayer");
        MediaPlayer chant = getField(getField(getField(playback, "player"), "chantEngine"), "currentPlayer");
        // Only the left channel is compared, within 1e-6 for float rounding.
        assertEquals(playback.getFxVolume(), shadowOf(effect).getLeftVolume(), 1e-6);
        assertEquals(playback.getChantVolume(), shadowOf(chant).getLeftVolume(), 1e-6);
    }

    private ListBinding startList() {
        // The service is installed before the activity starts so the activity can hand it a
        // playlist.
        service = Host.install(app);
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        idle();
        // findBinding walks up from the list view to the nearest view holding a binding.
        return DataBindingUtil.findBinding(list.findViewById(R.id.list));
    }

    private void playList() {
        startList().playButton.performClick();
        idle();
    }

    /** Opens track 2's details and returns its play button. */
    private View startDetails() {
        service = Host.install(app);
        // The track_id extra selects track 2.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(app, DetailsActivity.class).putExtra("track_id", 2)).setup().get();
        idle();
        // The play button is the first child of musicContainer's first child; this follows the
        // layout's nesting.
        return ((ViewGroup) ((ViewGroup) details.findViewById(R.id.musicContainer)).getChildAt(0)).getChildAt(0);
    }

    private PlaybackService playback() {
        // Goes through the binder as a bound client would, casting the exposed player to
        // PlaybackService to reach its methods and fields.
        return (PlaybackService) ((PlayerService.PlayerBinder) service.get().onBind(null)).getPlayer();
    }

    private void hand(PlaybackService playback, NotificationProvider provider, Track... tracks) {
        // Effect 1 and chant 1 go with every handed list, so only the provider and tracks vary.
        playback.setPlaylist(provider, tracks, app.getSounds().findFx(1), app.getSounds().findChant(1));
    }

    /** As Android does: the intent of the action's PendingIntent goes to onStartCommand. */
    private void tap(Notification n, int action) {
        service.get().onStartCommand(shadowOf(n.actions[action].actionIntent).getSavedIntent(), 0, 1);
        // Idled afterwards so the rebuilt notification is posted before the checks.
        idle();
    }

    private NotificationManager notificationManager() {
        return app.getSystemService(NotificationManager.class);
    }

    private Notification posted() {
        // The service posts under id 1; null once it is removed.
        return shadowOf(notificationManager()).getNotification(1);
    }

    private void assertStopped() {
        assertFalse(playback().isPlaying());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    private void assertPosted(int trackId) {
        assertEquals(track(trackId).getTitle(), text(posted(), Notification.EXTRA_TITLE));
    }

    private Track track(int id) {
        return app.getTracks().findTrack(id);
    }

    private boolean shows(Notification n, int coverResId) {
        Bitmap icon = n.getLargeIcon().getBitmap();
        Bitmap cover = BitmapFactory.decodeResource(app.getResources(), coverResId);
        // Scaling the decoded cover to the icon's size, with filtering, before sameAs lets a cover
        // resized for the notification still match.
        return Bitmap.createScaledBitmap(cover, icon.getWidth(), icon.getHeight(), true).sameAs(icon);
    }

    private static String text(Notification n, String key) {
        // String.valueOf turns a missing extra into "null", so a comparison fails with a message
        // instead of throwing.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    private static String opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    private static List<String> actions(Notification n) {
        List<String> result = new ArrayList<>();
        for (Notification.Action action : n.actions) {
            Intent intent = shadowOf(action.actionIntent).getSavedIntent();
            // Every action must target PlayerService; title and action string are joined, e.g.
            // "Stop action_stop".
            assertEquals(PlayerService.class.getName(), intent.getComponent().getClassName());
            result.add(action.title + " " + intent.getAction());
        }
        return result;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        // Advances the looper clock by whole seconds, running each task due in that span, so
        // countdowns tick without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(ofSeconds(seconds));
    }

    /**
     * The device's media session service, which Robolectric leaves out: it hands a controller's
     * commands to the callback that the session registered with it.
     */
    private void installSystemSessionService() {
        // A one-slot array lets the controller read the callback that createSession stores later.
        ISessionCallback[] session = new ISessionCallback[1];
        ISessionController controller = new ISessionController.Default() {
            private final IBinder binder = new Binder();

            @Override public IBinder asBinder() { return binder; }
            // Each transport command goes straight to the session's callback, with zeros for the
            // remaining arguments.
            @Override public void play(String pkg) throws RemoteException { session[0].onPlay(pkg, 0, 0); }
            @Override public void stop(String pkg) throws RemoteException { session[0].onStop(pkg, 0, 0); }
            @Override public void next(String pkg) throws RemoteException { session[0].onNext(pkg, 0, 0); }
            @Override public void previous(String pkg) throws RemoteException { session[0].onPrevious(pkg, 0, 0); }
        };
        ISessionManager system = new ISessionManager.Default() {
            @Override
            public ISession createSession(String pkg, ISessionCallback callback, String tag, Bundle info, int user) {
                session[0] = callback;
                return new ISession.Default() {
                    @Override public ISessionController getController() { return controller; }
                };
            }
        };
        // Replaces MediaSessionManager's private mService by reflection, so sessions created
        // afterwards register through this object.
        ReflectionHelpers.setField(app.getSystemService(MediaSessionManager.class), "mService", system);
    }
}
