/*
 * Prepares Robolectric so the app's playback code runs as it would on a device. install gives
 * every media source a fixed length, records each MediaPlayer, and registers the created service's
 * binder for bindService.
 */
package com.talratia.buddhistmeditationomchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.talratia.buddhistmeditationomchant.player.PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part that a device does by itself: the real PlayerService answers bindService, each
 * raw sound has a length, and MediaPlayer reports prepared through the main looper.
 */
public class Host {
    /** Length of every raw placeholder sound, in milliseconds. */
    public static final int SOUND_MS = 1000;

    /** Every MediaPlayer the app created since install, for tests that count the playing ones. */
    public static final List<MediaPlayer> players = new ArrayList<>();

    public static ServiceController<PlayerService> install(Application app) {
        // Every data source reports SOUND_MS, so a track ends after one simulated second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
        Handler main = new Handler(Looper.getMainLooper());
        // The list is static, so it is emptied here before the current test's players are
        // recorded.
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            // Prepared is posted rather than fired at once. The app therefore sees it only when a
            // test idles the main looper, never inside the create call.
            main.post(shadow::invokePreparedListener);
        });
        Intent intent = new Intent(app, PlayerService.class);
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class, intent).create();
        // Binding to this intent then hands the app the created service's own binder, so the tests
        // and the app share one PlayerService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, PlayerService.class), service.get().onBind(intent));
        return service;
    }
}
