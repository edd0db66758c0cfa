/*
 * Drives PickerActivity under Robolectric through intents from PickerIntentBuilder, then reads
 * results back from the app's stored preferences. Each test opens the activity with open(), which
 * sets it up, drains the main looper and fetches the data binding of the content view's first
 * child, so the activity and binding fields always belong to the latest opened screen. Helpers
 * click headers, set the time picker or tap wheel rows, idling the looper after clicks so posted
 * work runs before the asserts. Stored values survive between open() calls within a test, which is
 * how a later open checks what an earlier back press saved.
 */
package com.talratia.buddhistmeditationomchant.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelVerticalView;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.talratia.applib.billing.TimerHelper;
import com.talratia.applib.player.PlayerHost;
import com.talratia.buddhistmeditationomchant.BuddhistApp;
import com.talratia.buddhistmeditationomchant.R;
import com.talratia.buddhistmeditationomchant.a.AppPreferences;
import com.talratia.buddhistmeditationomchant.a.Duration;
import com.talratia.buddhistmeditationomchant.databinding.PickerBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerActivityTest {
    /**
     * List index handed to the picker in track mode; the same number is passed to getChantDuration
     * to read that track's stored time.
     */
    private static final int TRACK = 2;
    /**
     * Both fields are replaced by every open(); helpers always act on the last opened activity and
     * its binding.
     */
    private PickerActivity activity;
    private PickerBinding binding;

    /** The list's timer menu (with premium) opens the picker so. */
    private static PickerIntentBuilder list() {
        return new PickerIntentBuilder(RuntimeEnvironment.getApplication());
    }

    /** The details screen of TRACK opens the picker so (then names the effect or chant tab). */
    private static PickerIntentBuilder track() {
        return list().withListIndex(TRACK);
    }

    private void open(PickerIntentBuilder builder) {
        // setup() takes the activity through create, start, resume and visible, so the layout is
        // inflated and bound before the looper is drained.
        activity = Robolectric.buildActivity(PickerActivity.class, builder.getIntent()).setup().get();
        idle();
        // The layout root is the first child of android.R.id.content; getBinding returns the
        // binding attached to that root, or null if it was not inflated through data binding.
        binding = DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    private static void idle() {
        // Runs the tasks already due on the main looper, so work the activity posted after a click
        // or a purchase has happened before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BuddhistApp app() {
        return (BuddhistApp) RuntimeEnvironment.getApplication();
    }

    private static AppPreferences prefs() {
        return app().getPreferences();
    }

    private static long minutes(Duration duration) {
        // Compared in whole minutes: integer division drops any seconds, so 2 h 10 min (7800 s)
        // reads as 130.
        return duration.toSeconds() / 60;
    }

    private void click(View header) {
        header.performClick();
        idle();
    }

    /** The one part of the three that is shown; it must fill the room the headers leave. */
    private View shown() {
        View[] parts = {binding.durationFrame, binding.wheelViewFx, binding.wheelViewChant};
        View shown = null;
        for (View part : parts) {
            if (part.getVisibility() == View.VISIBLE) {
                // Fails as soon as a second visible part is found, so at most one of the three may
                // be visible.
                assertEquals("two parts shown", null, shown);
                shown = part;
            }
        }
        // The shown part must take exactly what the three headers leave, e.g. content 1000 px with
        // headers of 60, 80 and 60 leaves 800. If no part is visible, shown is still null and
        // getHeight throws.
        assertEquals(binding.content.getHeight() - binding.buttonDuration.getHeight() - binding.chantHeader.getHeight()
                - binding.buttonSoundEffect.getHeight(), shown.getHeight());
        return shown;
    }

    private void setTime(int hour, int minute) {
        binding.timePicker.setHour(hour);
        binding.timePicker.setMinute(minute);
    }

    private void pick(View header, WheelVerticalView wheel, int position) {
        // Opens the wheel's tab first; the row tap itself is not idled.
        click(header);
        // An item click at that position with no view; WheelVerticalView is a single-choice
        // ListView, so the click makes that row the checked, current item.
        wheel.performItemClick(null, position, position);
    }

    private static View row(WheelVerticalView wheel, int position) {
        // Builds a fresh row with no recycled view, so it reflects the adapter's present state,
        // such as the lock icon after a purchase.
        return wheel.getAdapter().getView(position, null, wheel);
    }

    private static boolean locked(WheelVerticalView wheel, int position) {
        return row(wheel, position).findViewById(R.id.lock).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tabsOpenAsTheIntentNamesAndHeadersSwitchThem() {
        // A track intent naming a header opens on that header's wheel.
        open(track().withSoundEffectHeader());
        assertSame(binding.wheelViewFx, shown());
        open(track().withChantHeader());
        assertSame(binding.wheelViewChant, shown());

        // Without a header the list intent opens on the duration tab; each header click then shows
        // only its own part.
        open(list());
        assertSame(binding.durationFrame, shown());
        assertEquals(R.id.fxImage, binding.fxImage.getId());
        click(binding.buttonSoundEffect);
        assertSame(binding.wheelViewFx, shown());
        click(binding.chantHeader);
        assertSame(binding.wheelViewChant, shown());
        click(binding.buttonDuration);
        assertSame(binding.durationFrame, shown());
    }

    @Test
    public void durationShowsStoredValueAndBackStoresChange() {
        open(list());
        // Before any change the picker shows 0 h 5 min in 24-hour mode.
        assertTrue(binding.timePicker.is24HourView());
        assertEquals(0, binding.timePicker.getHour());
        assertEquals(5, binding.timePicker.getMinute());
        setTime(2, 10);
        // Back finishes the activity and stores 2 h 10 min as the list duration, 130 minutes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(130, minutes(prefs().getListDuration()));

        open(list());
        assertEquals(2, binding.timePicker.getHour());
        assertEquals(10, binding.timePicker.getMinute());
    }

    @Test
    public void wheelsLockPaidItemsAndPurchaseStoresHeldChoices() {
        open(track().withChantHeader());
        String[] fxTitles = activity.getResources().getStringArray(R.array.fx_titles);
        for (int i = 0; i < fxTitles.length; i++) {
            assertEquals(fxTitles[i], ((TextView) row(binding.wheelViewFx, i).findViewById(R.id.item)).getText());
            // With nothing bought, rows 0 to 2 are free and every row from index 3 on shows a
            // lock, on both wheels.
            assertEquals(i >= 3, locked(binding.wheelViewFx, i));
            assertEquals(i >= 3, locked(binding.wheelViewChant, i));
        }
        assertEquals("Silence", ((TextView) row(binding.wheelViewChant, 0).findViewById(R.id.item)).getText());
        // Both wheels open on the stored effect and chant ids.
        assertEquals(prefs().getFxId(), binding.wheelViewFx.getCurrentItem());
        assertEquals(prefs().getChantId(), binding.wheelViewChant.getCurrentItem());

        // Effect 3 and chant 4 are both locked, so back keeps the activity open and the stored
        // effect stays at 1: locked choices are held, not stored.
        pick(binding.buttonSoundEffect, binding.wheelViewFx, 3);
        pick(binding.chantHeader, binding.wheelViewChant, 4);
        click(binding.buttonDuration);
        setTime(0, 30);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, prefs().getFxId());

        // A purchase reported to the ad manager unlocks the rows and stores the held effect, chant
        // and 30-minute duration for TRACK.
        app().getAdManager().onProductPurchased("", null);
        idle();
        assertFalse(locked(binding.wheelViewFx, 3));
        assertFalse(locked(binding.wheelViewChant, 4));
        assertEquals(3, prefs().getFxId());
        assertEquals(4, prefs().getChantId());
        assertEquals(30, minutes(prefs().getChantDuration(TRACK)));
    }

    @Test
    public void listAndTrackModesKeepTheirOwnDuration() {
        open(list());
        setTime(1, 15);
        activity.onBackPressed();

        open(track());
        // Track mode opens on its own 5 minutes, not on the list's 75 stored just before.
        assertEquals(5, binding.timePicker.getMinute());
        setTime(0, 40);
        // The action bar's home item finishes like back and stores 40 minutes for TRACK only;
        // TRACK + 1 keeps 5 and the list keeps 75.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(40, minutes(prefs().getChantDuration(TRACK)));
        assertEquals(5, minutes(prefs().getChantDuration(TRACK + 1)));
        assertEquals(75, minutes(prefs().getListDuration()));
    }

    @Test
    public void freeChoiceIsStoredAtOnceLockedOneOffersPremiumThenSecondBackDropsIt() {
        List<String> offers = new ArrayList<>();
        // Every onBillingError that reaches this listener, through a TimerHelper observing the ad
        // manager, is counted as one premium offer.
        app().getAdManager().addObserver(new TimerHelper(new PlayerHost.PlayerHostListener() {
            public void onProductPurchased(TransactionDetails details) { }
            public void onBillingError(String error) { offers.add(error); }
            public void onPremiumUnlocked() { }
        }));

        open(list());
        // Free chant 2 is stored at once; locked effect 4 is held, so the first back stays open,
        // counts one offer and leaves the effect at 1.
        pick(binding.chantHeader, binding.wheelViewChant, 2);
        pick(binding.buttonSoundEffect, binding.wheelViewFx, 4);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, offers.size());
        assertEquals(2, prefs().getChantId());
        assertEquals(1, prefs().getFxId());

        // Chant 3 is locked too; the second back finishes without a new offer and drops every held
        // choice, so effect 1 and chant 2 remain.
        pick(binding.chantHeader, binding.wheelViewChant, 3);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, offers.size());
        assertEquals(1, prefs().getFxId());
        assertEquals(2, prefs().getChantId());

        open(list());
        // Reopening shows the stored free chant 2, not the dropped chant 3.
        assertEquals(2, binding.wheelViewChant.getCurrentItem());
    }
}
