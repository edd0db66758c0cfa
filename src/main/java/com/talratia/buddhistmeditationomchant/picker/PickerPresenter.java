/*
 * Data-binding view model for the picker screen. It loads the sound-effect and chant lists and the
 * saved duration and picks from AppPreferences, and tracks which of the three panels is visible.
 * It writes changes back to the preferences. A listIndex of 0 selects list mode, which uses the
 * shared list duration and logs list analytics; any other value uses that index's own chant
 * duration. A pick of a locked premium item is kept in memory but not saved until
 * onPremiumUnlocked. release() clears the references, so nothing may be called afterwards.
 */
package com.talratia.buddhistmeditationomchant.picker;

import android.content.Context;
import android.databinding.BaseObservable;
import android.view.View;

import com.talratia.applib.player.PlayerHost;
import com.talratia.applib.billing.TimerHelper;
import com.talratia.applib.utils.Releasable;
import com.talratia.buddhistmeditationomchant.a.AppPreferences;
import com.talratia.buddhistmeditationomchant.a.Duration;
import com.talratia.buddhistmeditationomchant.a.SoundItem;
import com.talratia.buddhistmeditationomchant.a.SoundRepository;
import com.talratia.buddhistmeditationomchant.utils.AppServices;
import com.talratia.buddhistmeditationomchant.utils.analytics.AnalyticsEvent;
import com.talratia.buddhistmeditationomchant.utils.analytics.AnalyticsService;

public class PickerPresenter extends BaseObservable implements PlayerHost.PlayerHostListener, Releasable {
    /**
     * Starts on DURATION to match durationVisible being true, so setTab(DURATION) changes nothing
     * at start.
     */
    private PickerTab currentTab = PickerTab.DURATION;
    private boolean durationVisible = true;
    private boolean soundEffectVisible;
    private boolean chantVisible;
    private PickerWheelAdapter fxListAdapter;
    private PickerWheelAdapter chantListAdapter;

    private Context context;
    private AppPreferences settings;
    private boolean premiumUnlocked;

    private Duration selectedTime;

    private final SoundItem[] fxItems;
    private final SoundItem[] chantItems;
    private int fxIndex;
    private int chantIndex;
    /**
     * The TimerHelper gets this presenter as its listener. The activity registers it with the ad
     * manager, which is how onPremiumUnlocked can arrive.
     */
    private final TimerHelper observerHelper = new TimerHelper(this);
    private int listIndex;

    PickerPresenter(Context context,
                    SoundRepository repository, AppServices services, int listIndex) {
        this.context = context;
        this.listIndex = listIndex;
        fxItems = repository.getFxs();
        chantItems = repository.getChants();
        settings = services.getPreferences();
        premiumUnlocked = settings.isPremium();
        // The loaded Duration is later changed in place by applySelection rather than replaced.
        selectedTime = loadSelection();
        fxIndex = settings.getFxId();
        chantIndex = settings.getChantId();
    }

    private void applySelection(Duration duration) {
        // Only a different duration is copied field by field and persisted, so an unchanged time
        // causes no preference write.
        if (!selectedTime.equals(duration)){
            selectedTime.setHours(duration.getHours());
            selectedTime.setMinutes(duration.getMinutes());
            persistSelection();
        }
    }

    void setSoundEffectVisible(boolean soundEffectVisible) {
        this.soundEffectVisible = soundEffectVisible;
        notifyPropertyChanged(3);
    }

    void setTab(PickerTab currentTab) {
        // A null tab, such as one from an intent without a header, leaves the visible panel as it
        // is.
        if (currentTab != null && this.currentTab != currentTab) {
            currentTab.applyTo(this);
        }
    }

    // Returns true when a locked premium item was chosen
    boolean updateSelection(int fxIndex, int chantIndex, Duration duration) {
        applySelection(duration);
        // The non-short-circuit | makes both calls always run. With ||, a locked sound effect
        // would skip selectChant and the chant choice would be lost.
        return selectFx(fxIndex) | selectChant(chantIndex);
    }

    public void onSoundEffectClick(View v) {
        currentTab = PickerTab.SOUND_EFFECT;
        currentTab.applyTo(this);
    }

    void setDurationVisible(boolean durationVisible) {
        this.durationVisible = durationVisible;
        notifyPropertyChanged(7);
    }

    private boolean selectFx(int position) {
        boolean premiumSelected = false;
        SoundItem item = fxItems[position];
        // The position is kept in fxIndex even for a locked item, so onPremiumUnlocked can save it
        // later. Only a free item, or any item once premium is unlocked, is written to settings
        // right away.
        if (fxIndex != item.getId()) {
            fxIndex = position;
            premiumSelected = !item.isFree() && !premiumUnlocked;
            if (!premiumSelected) {
                settings.setFxId(position);
            }
            if (isListMode()) {
                AnalyticsService.logEvent(context, AnalyticsEvent.LIST_FX_SELECT, position);
            }else {
                AnalyticsService.logEvent(context, AnalyticsEvent.DETAILS_FX_SELECT, position);
            }
        }

        return premiumSelected;
    }

    PickerWheelAdapter createFxAdapter() {
        // The adapter is kept so onPremiumUnlocked can clear its lock icons, which means this must
        // run before any unlock callback.
        fxListAdapter = new PickerWheelAdapter(context, fxItems, premiumUnlocked);
        return fxListAdapter;
    }

    public void onChantClick(View v) {
        currentTab = PickerTab.CHANT;
        currentTab.applyTo(this);
    }

    void setChantVisible(boolean chantVisible) {
        this.chantVisible = chantVisible;
        notifyPropertyChanged(1);
    }

    private boolean selectChant(int position) {
        boolean premiumSelected = false;
        SoundItem item = chantItems[position];
        // Works like selectFx, except that no analytics event is logged.
        if (chantIndex != item.getId()) {
            chantIndex = position;
            premiumSelected = !item.isFree() && !premiumUnlocked;
            if (!premiumSelected) {
                settings.setChantId(position);
            }
        }

        return premiumSelected;
    }

    PickerWheelAdapter createChantAdapter() {
        chantListAdapter = new PickerWheelAdapter(context, chantItems, premiumUnlocked);
        return chantListAdapter;
    }

    int getFxIndex() {
        return fxIndex;
    }

    int getChantIndex() {
        return chantIndex;
    }

    public int getHour() {
        return selectedTime.getHours();
    }

    public int getMinute() {
        return selectedTime.getMinutes();
    }

    public boolean isSoundEffectVisible() {
        return soundEffectVisible;
    }

    public boolean isDurationVisible() {
        return durationVisible;
    }

    public boolean isChantVisible() {
        return chantVisible;
    }

    TimerHelper getObservers() {
        return observerHelper;
    }

    private Duration loadSelection() {
        // List mode reads the single list duration; otherwise each listIndex has its own saved
        // duration.
        return isListMode() ?
                settings.getListDuration() : settings.getChantDuration(listIndex);
    }

    private boolean isListMode() {
        return listIndex == 0;
    }

    private void persistSelection() {
        if (isListMode()) {
            settings.setListDuration(selectedTime);
        }else {
            settings.setChantDuration(listIndex, selectedTime);
        }
    }

    @Override
    public void onPremiumUnlocked() {
        // Both adapters must already exist. The duration and the current picks, including locked
        // ones made before the unlock, are now saved.
        premiumUnlocked = true;
        fxListAdapter.setUnlocked(true);
        chantListAdapter.setUnlocked(true);
        persistSelection();
        settings.setFxId(fxIndex);
        settings.setChantId(chantIndex);
    }

    public void onDurationClick(View view) {
        currentTab = PickerTab.DURATION;
        currentTab.applyTo(this);
    }

    @Override
    public void onProductPurchased(com.anjlab.android.iab.v3.TransactionDetails purchaseInfo) {

    }

    @Override
    public void onBillingError(String error) {

    }

    @Override
    public void release() {
        // After this, getHour, getMinute and updateSelection throw NullPointerException on the
        // cleared fields.
        selectedTime = null;
        fxListAdapter = null;
        chantListAdapter = null;
        settings = null;
        context = null;
    }
}
