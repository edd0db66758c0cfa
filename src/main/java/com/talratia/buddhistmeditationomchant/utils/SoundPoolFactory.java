/*
 * Static helpers: one builds the bell's SoundPool, and the others read a TimePicker's hour and
 * minute through the data binding adapter.
 */
package com.talratia.buddhistmeditationomchant.utils;

import android.databinding.adapters.TimePickerBindingAdapter;
import android.media.SoundPool;
import android.widget.TimePicker;

/**
 * Builds the bell's SoundPool and reads the picked time.
 */
public class SoundPoolFactory {
    public static SoundPool create() {
        // With a single stream, starting a sound while another is playing makes SoundPool stop the
        // older one.
        return new SoundPool.Builder().setMaxStreams(1).build();
    }

    public static int getHour(TimePicker picker) {
        return TimePickerBindingAdapter.getHour(picker);
    }

    public static int getMinute(TimePicker picker) {
        return TimePickerBindingAdapter.getMinute(picker);
    }
}
