/*
 * Checks how a premium purchase flows through the app. It covers the ad state and locks before
 * buying, the change on every open screen when a purchase lands, an app started with premium
 * stored, and ServiceFactory's choice of billing, ads and player host. Each test installs the Host
 * first and idles the main looper after every click or purchase, before reading its effects.
 */
package com.talratia.buddhistmeditationomchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talratia.applib.billing.PremiumBillingManager;
import com.talratia.applib.billing.StoreBillingManager;
import com.talratia.applib.player.DefaultPlayerHost;
import com.talratia.applib.player.SimplePlayerHost;
import com.talratia.applib.ui.ads.InterstitialAdsHelper;
import com.talratia.applib.ui.ads.NoAdsHelper;
import com.talratia.buddhistmeditationomchant.databinding.DetailsBinding;
import com.talratia.buddhistmeditationomchant.databinding.ListBinding;
import com.talratia.buddhistmeditationomchant.databinding.PickerBinding;
import com.talratia.buddhistmeditationomchant.databinding.TrackRowBinding;
import com.talratia.buddhistmeditationomchant.details.DetailsActivity;
import com.talratia.buddhistmeditationomchant.list.ListActivity;
import com.talratia.buddhistmeditationomchant.picker.PickerActivity;
import com.talratia.buddhistmeditationomchant.player.PlayerContracts;
import com.talratia.buddhistmeditationomchant.player.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PremiumTest {
    private BuddhistApp app;
    private PlayerContracts.PlaybackControl player;

    /**
     * The service's binder exposes the same playback control that the screens use, so tests can
     * read its state directly.
     */
    @Before
    public void setUp() {
        app = (BuddhistApp) RuntimeEnvironment.getApplication();
        player = ((PlayerService.PlayerBinder) Host.install(app).get().onBind(null)).getPlayer();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The generated binding is attached to the root of the content view, which is the content
     * frame's first child.
     */
    private static <T extends android.databinding.ViewDataBinding> T binding(android.app.Activity activity) {
        return DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /**
     * Every screen reads its track from the track_id extra. setup drives the activity to resumed,
     * and idling lets its posted work finish.
     */
    private <T extends android.app.Activity> ActivityController<T> open(Class<T> type, int trackId) {
        ActivityController<T> controller = Robolectric.buildActivity(type, new Intent(app, type).putExtra("track_id", trackId)).setup();
        idle();
        return controller;
    }

    private static boolean rowLocked(ListBinding list, int index) {
        return ((TrackRowBinding) DataBindingUtil.getBinding(list.list.getChildAt(index))).lockIcon.getVisibility() == View.VISIBLE;
    }

    /**
     * Simulates a completed purchase by calling the ad manager's purchase callback directly, then
     * idles so the posted screen updates run.
     */
    private static void buy() {
        ((BuddhistApp) RuntimeEnvironment.getApplication()).getAdManager().onProductPurchased("", null);
        idle();
    }

    /**
     * Without premium the banner is visible, and the single MobileAds log shows ads were
     * initialised exactly once.
     */
    @Test
    public void withoutPremiumAdsShowOnceInitialisedAndAnOfferIsAnsweredUnpaid() {
        ListActivity list = open(ListActivity.class, 0).get();
        ListBinding binding = binding(list);
        assertEquals(View.VISIBLE, binding.adView.getVisibility());
        assertEquals(1, ShadowLog.getLogsForTag("MobileAds").size());

        ((TrackRowBinding) DataBindingUtil.getBinding(binding.list.getChildAt(8))).playButton.performClick();
        idle();
        // Tapping the play button of row 8, the first paid row, only offers premium: the
        // preferences stay unpaid and the row keeps its lock, while the main play button still
        // starts playback.
        assertFalse(app.getPreferences().isPremium());
        assertTrue(rowLocked(binding, 8));
        binding.playButton.performClick();
        idle();
        assertTrue(player.isPlaying());
    }

    /**
     * Opens the list, details and picker screens together while the free playlist plays, then buys
     * once. Every screen must reflect the purchase without being reopened, and the app must have
     * swapped its billing manager and ads helper.
     */
    @Test
    public void aPurchaseReachesEveryOpenScreenAndRebuildsTheServices() throws Exception {
        ListActivity list = open(ListActivity.class, 0).get();
        ListBinding listBinding = binding(list);
        listBinding.playButton.performClick();
        DetailsActivity details = open(DetailsActivity.class, 2).get();
        PickerActivity picker = open(PickerActivity.class, 0).get();

        buy();

        assertTrue(app.getPreferences().isPremium());
        assertTrue(app.getBilling() instanceof PremiumBillingManager);
        assertTrue(app.getAdsHelper() instanceof NoAdsHelper);
        assertEquals(View.GONE, listBinding.adView.getVisibility());
        assertFalse(rowLocked(listBinding, 8));
        assertEquals(R.drawable.ic_timer, shadowOf(listBinding.toolbar.getMenu().findItem(R.id.timer).getIcon()).getCreatedFromResId());
        // The purchase stops the playback that was running when it arrived.
        assertFalse(player.isPlaying());
        listBinding.playButton.performClick();
        listBinding.previousButton.performClick();
        idle();
        // After the purchase, previous from the first track lands on index 8, a paid track, where
        // the free playlist wraps to 7.
        assertEquals(8, player.getCurrentIndex());

        DetailsBinding detailsBinding = binding(details);
        assertEquals(View.GONE, detailsBinding.adView.getVisibility());
        // saveButton cannot be read as a plain field of the binding, so reflection reads it.
        Field save = DetailsBinding.class.getDeclaredField("saveButton");
        save.setAccessible(true);
        assertTrue(((View) save.get(detailsBinding)).isEnabled());
        ListView effects = ((PickerBinding) binding(picker)).wheelViewFx;
        // Position 3 in the effect wheel is a paid effect, and after the purchase its lock is
        // invisible.
        View paidEffect = effects.getAdapter().getView(3, null, effects);
        assertEquals(View.INVISIBLE, paidEffect.findViewById(R.id.lock).getVisibility());
        // There is still only one MobileAds log, so the purchase does not initialise ads again.
        assertEquals(1, ShadowLog.getLogsForTag("MobileAds").size());
    }

    /**
     * A second BuddhistApp is created over the same base context after premium is stored, so its
     * onCreate reads the stored flag.
     */
    @Test
    public void withPremiumStoredTheAppStartsAdFreeOnThePremiumManager() throws Exception {
        buy();
        BuddhistApp fresh = new BuddhistApp();
        // attachBaseContext is protected, so reflection calls it to give the fresh app a context
        // the way the framework would.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(fresh, app.getBaseContext());
        // Clearing the log first means any MobileAds entry could only come from this onCreate.
        ShadowLog.clear();
        fresh.onCreate();

        assertTrue(fresh.getBilling() instanceof PremiumBillingManager);
        assertTrue(fresh.getAdsHelper() instanceof NoAdsHelper);
        assertTrue(ShadowLog.getLogsForTag("MobileAds").isEmpty());
        ListBinding binding = binding(open(ListActivity.class, 0).get());
        assertEquals(View.GONE, binding.adView.getVisibility());
        assertFalse(rowLocked(binding, 8));
    }

    /**
     * The factory picks its products from the flags it is given or from the stored preferences.
     * Unpaid, it gives store billing and interstitials; it gives DefaultPlayerHost for false and
     * SimplePlayerHost for true.
     */
    @Test
    public void factoryChoosesFromTheFlagAndClosedScreensHearNoPurchase() {
        ServiceFactory factory = new ServiceFactory(app, new AppConfigProvider(app));
        assertTrue(factory.createBilling(app.getPreferences()) instanceof StoreBillingManager);
        assertTrue(factory.createAdsHelper(false) instanceof InterstitialAdsHelper);
        assertTrue(factory.createAdManager(app.getPreferences(), false) instanceof DefaultPlayerHost);
        assertTrue(factory.createAdManager(app.getPreferences(), true) instanceof SimplePlayerHost);

        // All three screens are opened and destroyed before the purchase, so it arrives with no
        // screen open and must still complete.
        open(ListActivity.class, 0).pause().stop().destroy();
        open(DetailsActivity.class, 2).pause().stop().destroy();
        open(PickerActivity.class, 0).pause().stop().destroy();
        buy();

        // The same factory now reads premium from the preferences and returns the premium billing
        // manager.
        assertTrue(factory.createBilling(app.getPreferences()) instanceof PremiumBillingManager);
        assertTrue(factory.createAdsHelper(true) instanceof NoAdsHelper);
    }
}
