/*
 * Starts the list screen on the Robolectric host with no purchase. It checks that every track
 * title appears in order, with a lock icon only on the paid rows.
 */
package com.talratia.buddhistmeditationomchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talratia.buddhistmeditationomchant.databinding.TrackRowBinding;
import com.talratia.buddhistmeditationomchant.list.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The 2000dp-tall screen lets the RecyclerView lay out every row, so its child count can equal the
 * number of titles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AppStartTest {
    @Test
    public void listShowsEveryTrackWithPaidOnesLocked() {
        // The host must be installed before the activity is built, so the player service bind and
        // media preparation can resolve.
        Host.install(RuntimeEnvironment.getApplication());
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        // Runs the posted work, including the prepared callbacks that Host posts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getApplication() instanceof BuddhistApp);
        String[] titles = activity.getResources().getStringArray(R.array.track_titles);
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            TrackRowBinding row = DataBindingUtil.getBinding(list.getChildAt(i));
            assertEquals(titles[i], row.titleText.getText().toString());
            // Rows 0 to 7 are free and show no lock; row 8 onward is locked.
            assertEquals("lock of row " + i, i < 8 ? View.GONE : View.VISIBLE, row.lockIcon.getVisibility());
        }
    }
}
