package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Ad service stand-in for Google Mobile Ads' AdView (not served): a plain banner space that shows
 * no ad.
 */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here, while the real AdView pauses its ad work; resume and destroy are empty too.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
