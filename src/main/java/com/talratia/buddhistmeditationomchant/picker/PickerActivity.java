/*
 * Hosts the picker screen, where the user sets a duration on a time picker and chooses a sound
 * effect and a chant on two wheels. The intent extras give a list index and a starting tab, and
 * the activity builds a PickerPresenter from them and binds the layout to it. The wheel heights
 * are set once the first layout pass has measured the header views. On Back or Up, the wheel
 * positions and the time are passed to the presenter. A locked premium pick triggers
 * attachAdManager once instead of finishing the activity. The presenter's observers are registered
 * with the ad manager from onCreate until onDestroy.
 */
package com.talratia.buddhistmeditationomchant.picker;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.talratia.buddhistmeditationomchant.BaseActivity;
import com.talratia.buddhistmeditationomchant.R;
import com.talratia.buddhistmeditationomchant.databinding.PickerBinding;
import com.talratia.buddhistmeditationomchant.a.Duration;
import com.talratia.buddhistmeditationomchant.utils.SoundPoolFactory;

public class PickerActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Starts true and is cleared by the first Back press that picks a locked premium item, so any
     * later Back press finishes the activity.
     */
    private boolean adShowed  = true;
    private PickerPresenter presenter;
    private PickerBinding binding;

    // Stretches the view over the height the header views leave free
    private void sizeListToFit(View view) {
        // The result depends on heights that are already measured. Example: content 800, sound
        // button 60, header 40 and duration button 60 give a height of 640.
        int listSize = binding.content.getHeight();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.height = listSize - binding.buttonSoundEffect.getHeight()
                - binding.chantHeader.getHeight() - binding.buttonDuration.getHeight();
        view.setLayoutParams(params);
    }

    private void initFromIntent(Intent intent) {
        int listIndex = PickerIntentBuilder.getListIndex(intent);
        PickerTab tab = PickerIntentBuilder.getHeader(intent);
        presenter = new PickerPresenter(this, app.getSounds(), app, listIndex);
        presenter.setTab(tab);
    }

    private void setupBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_picker);
        binding.setViewModel(presenter);
        binding.timePicker.setIs24HourView(true);
        // Sizing needs measured heights, so it waits for onGlobalLayout instead of running here.
        binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void setupToolbar() {
        // This runs in onCreate before any layout pass, while the heights still read as zero;
        // onGlobalLayout sizes this wheel again once they are measured.
        sizeListToFit(binding.wheelViewChant);

        setSupportActionBar(binding.toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void bindWheels() {
        binding.wheelViewChant.setViewAdapter(presenter.createChantAdapter());
        binding.wheelViewChant.setCurrentItem(presenter.getChantIndex());
        binding.wheelViewFx.setViewAdapter(presenter.createFxAdapter());
        binding.wheelViewFx.setCurrentItem(presenter.getFxIndex());
    }

    private boolean applySelection() {
        int fxIndex = binding.wheelViewFx.getCurrentItem();
        int chantIndex = binding.wheelViewChant.getCurrentItem();
        // The presenter saves the time and the unlocked picks, and returns true if a locked
        // premium item was chosen.
        return presenter.updateSelection(fxIndex, chantIndex, currentTrackSettings());
    }

    private Duration currentTrackSettings() {
        int hour = SoundPoolFactory.getHour(binding.timePicker);
        int minute = SoundPoolFactory.getMinute(binding.timePicker);
        return new Duration(hour, minute);
    }

    @Override
    public void onBackPressed() {
        // The selection is applied before deciding whether to leave, so the choices are saved
        // whichever branch runs.
        boolean leftPremiumSetting = applySelection();

        // On the first press with a locked premium pick, the activity stays open and calls
        // attachAdManager. A second press finds adShowed false and finishes.
        if (adShowed && leftPremiumSetting) {
            attachAdManager();
            adShowed = false;
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initFromIntent(getIntent());
        setupBinding();
        setupToolbar();
        bindWheels();

        // This is paired with the removeObserver call in onDestroy and must use the same
        // TimerHelper instance.
        app.getAdManager().addObserver(presenter.getObservers());
    }

    @Override
    protected void onDestroy() {
        // The observer is removed before presenter.release() clears the presenter's fields, so no
        // unlock callback can reach the cleared presenter.
        app.getAdManager().removeObserver(presenter.getObservers());
        presenter.release();

        super.onDestroy();
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first, so the sizing runs only once even though changing layout
        // params causes further layout passes.
        binding.getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        sizeListToFit(binding.durationFrame);
        sizeListToFit(binding.wheelViewChant);
        sizeListToFit(binding.wheelViewFx);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The toolbar Up button goes through the same save and ad path as Back.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
