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
    private static final int TRACK = 2;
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
        activity = Robolectric.buildActivity(PickerActivity.class, builder.getIntent()).setup().get();
        idle();
        binding = DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BuddhistApp app() {
        return (BuddhistApp) RuntimeEnvironment.getApplication();
    }

    private static AppPreferences prefs() {
        return app().getPreferences();
    }

    private static long minutes(Duration duration) {
        return duration.toSeconds() / 60;
    }

    private void click(View header) {
        header.performClick();
        idle();
    }

    /** The one part of the three that is shown; it must fill the room the headers leave. */
    private View shown() {
        View[] parts = {binding.timerFrame, binding.secondsWheel, binding.minutesWheel};
        View shown = null;
        for (View part : parts) {
            if (part.getVisibility() == View.VISIBLE) {
                assertEquals("two parts shown", null, shown);
                shown = part;
            }
        }
        assertEquals(binding.content.getHeight() - binding.fxButton.getHeight() - binding.cancelButton.getHeight()
                - binding.setTimerButton.getHeight(), shown.getHeight());
        return shown;
    }

    private void setTime(int hour, int minute) {
        binding.timePicker.setHour(hour);
        binding.timePicker.setMinute(minute);
    }

    private void pick(View header, WheelVerticalView wheel, int position) {
        click(header);
        wheel.performItemClick(null, position, position);
    }

    private static View row(WheelVerticalView wheel, int position) {
        return wheel.getAdapter().getView(position, null, wheel);
    }

    private static boolean locked(WheelVerticalView wheel, int position) {
        return row(wheel, position).findViewById(R.id.lock).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tabsOpenAsTheIntentNamesAndHeadersSwitchThem() {
        open(track().withSoundEffectHeader());
        assertSame(binding.secondsWheel, shown());
        open(track().withChantHeader());
        assertSame(binding.minutesWheel, shown());

        open(list());
        assertSame(binding.timerFrame, shown());
        assertEquals(R.id.fxImage, binding.fxImage.getId());
        click(binding.setTimerButton);
        assertSame(binding.secondsWheel, shown());
        click(binding.cancelButton);
        assertSame(binding.minutesWheel, shown());
        click(binding.fxButton);
        assertSame(binding.timerFrame, shown());
    }

    @Test
    public void durationShowsStoredValueAndBackStoresChange() {
        open(list());
        assertTrue(binding.timePicker.is24HourView());
        assertEquals(0, binding.timePicker.getHour());
        assertEquals(5, binding.timePicker.getMinute());
        setTime(2, 10);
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
            assertEquals(fxTitles[i], ((TextView) row(binding.secondsWheel, i).findViewById(R.id.item)).getText());
            assertEquals(i >= 3, locked(binding.secondsWheel, i));
            assertEquals(i >= 3, locked(binding.minutesWheel, i));
        }
        assertEquals("Silence", ((TextView) row(binding.minutesWheel, 0).findViewById(R.id.item)).getText());
        assertEquals(prefs().getFxId(), binding.secondsWheel.getCurrentItem());
        assertEquals(prefs().getChantId(), binding.minutesWheel.getCurrentItem());

        pick(binding.setTimerButton, binding.secondsWheel, 3);
        pick(binding.cancelButton, binding.minutesWheel, 4);
        click(binding.fxButton);
        setTime(0, 30);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, prefs().getFxId());

        app().getAdManager().onProductPurchased("", null);
        idle();
        assertFalse(locked(binding.secondsWheel, 3));
        assertFalse(locked(binding.minutesWheel, 4));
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
        assertEquals(5, binding.timePicker.getMinute());
        setTime(0, 40);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(40, minutes(prefs().getChantDuration(TRACK)));
        assertEquals(5, minutes(prefs().getChantDuration(TRACK + 1)));
        assertEquals(75, minutes(prefs().getListDuration()));
    }

    @Test
    public void freeChoiceIsStoredAtOnceLockedOneOffersPremiumThenSecondBackDropsIt() {
        List<String> offers = new ArrayList<>();
        app().getAdManager().addObserver(new TimerHelper(new PlayerHost.PlayerHostListener() {
            public void onProductPurchased(TransactionDetails details) { }
            public void onBillingError(String error) { offers.add(error); }
            public void onPremiumUnlocked() { }
        }));

        open(list());
        pick(binding.cancelButton, binding.minutesWheel, 2);
        pick(binding.setTimerButton, binding.secondsWheel, 4);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, offers.size());
        assertEquals(2, prefs().getChantId());
        assertEquals(1, prefs().getFxId());

        pick(binding.cancelButton, binding.minutesWheel, 3);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, offers.size());
        assertEquals(1, prefs().getFxId());
        assertEquals(2, prefs().getChantId());

        open(list());
        assertEquals(2, binding.minutesWheel.getCurrentItem());
    }
}
