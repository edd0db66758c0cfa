/*
 * Loads one raw sound into a SoundPool when constructed, and plays it once per play() call at
 * volume 0.5 on both channels, without looping.
 */
package com.talratia.buddhistmeditationomchant.player;

import android.content.Context;
import android.media.SoundPool;

import com.talratia.applib.utils.Releasable;
import com.talratia.buddhistmeditationomchant.utils.SoundPoolFactory;

class SoundEffectPlayer implements Releasable {

    private final int soundId;
    private SoundPool soundPool;

    private float volume = 0.5f;

    SoundEffectPlayer(Context context, int resId) {
        soundPool = SoundPoolFactory.create();
        soundId = soundPool.load(context, resId, 1);
    }

    public void play() {
        soundPool.play(soundId, volume, volume, 100, 0, 1f);
    }

    @Override
    public void dispose() {
        soundPool.release();
    }
}
