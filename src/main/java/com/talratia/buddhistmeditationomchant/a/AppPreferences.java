/*
 * Reads and writes the user's playback settings in the sharedPreferences inherited from
 * BasePreferences: the song, effect and chant volumes, the chosen chant and effect ids, the start
 * track, and the timer durations. Plain values go straight through fixed string keys. Durations
 * are delegated to DurationStorage, which owns their key format. Every write uses apply, which
 * updates memory at once and persists in the background.
 */
package com.talratia.buddhistmeditationomchant.a;

import android.content.Context;

import com.talratia.applib.BasePreferences;

public class AppPreferences extends BasePreferences {
    public AppPreferences(Context context) {
        super(context);
    }

    /**
     * Each setter opens its own editor, so consecutive setters are applied separately.
     */
    private void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    private void putFloat(String key, float value) {
        sharedPreferences.edit().putFloat(key, value).apply();
    }

    public void setSongVolume(float value) {
        putFloat("song_volume", value);
    }

    public void setChantDuration(int mode, Duration duration) {
        DurationStorage.saveChantDuration(sharedPreferences, mode, duration);
    }

    public void setListDuration(Duration duration) {
        DurationStorage.saveListDuration(sharedPreferences, duration);
    }

    public void setFxVolume(float value) {
        putFloat("fx_volume", value);
    }

    public void setFxId(int value) {
        putInt("fx_id", value);
    }

    public void setChantVolume(float value) {
        putFloat("chant_volume", value);
    }

    public void setChantId(int value) {
        putInt("chant_id", value);
    }

    /**
     * Returns 1 when no value has been stored.
     */
    public int getFxId() {
        return sharedPreferences.getInt("fx_id", 1);
    }

    public Duration getChantDuration(int mode) {
        return DurationStorage.loadChantDuration(sharedPreferences, mode);
    }

    public int getChantId() {
        return sharedPreferences.getInt("chant_id", 1);
    }

    public void setStartTrack(int value) {
        putInt("start_track", value);
    }

    public Duration getListDuration() {
        return DurationStorage.loadListDuration(sharedPreferences);
    }

    public float getSongVolume() {
        // Each volume defaults to 0.5 when unset, and the setters enforce no range.
        return sharedPreferences.getFloat("song_volume", 0.5f);
    }

    public float getFxVolume() {
        return sharedPreferences.getFloat("fx_volume", 0.5f);
    }

    public float getChantVolume() {
        return sharedPreferences.getFloat("chant_volume", 0.5f);
    }

    /**
     * Defaults to 0. TrackLoader numbers tracks from 1, so findTrack(0) returns null.
     */
    public int getStartTrack() {
        return sharedPreferences.getInt("start_track", 0);
    }
}
