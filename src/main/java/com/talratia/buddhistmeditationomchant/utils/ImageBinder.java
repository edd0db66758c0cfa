/*
 * Static setters that generated bindings call to push bound values into views: the enabled flag,
 * an image resource and a time picker's minute.
 */
package com.talratia.buddhistmeditationomchant.utils;

import android.databinding.adapters.TimePickerBindingAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TimePicker;

/**
 * Binding adapters that the layouts' bindings call.
 */
public class ImageBinder {
    public static void bind(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    public static void bindImage(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    /**
     * Goes through TimePickerBindingAdapter, which picks the minute setter that fits the device's
     * API level.
     */
    public static void bindTime(TimePicker picker, int minute) {
        TimePickerBindingAdapter.setMinute(picker, minute);
    }
}
