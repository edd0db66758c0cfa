/*
 * Shows one track's detail screen. It reads a track id from the launching intent, builds a
 * DetailsPresenter that binds to the player service, and inflates a data-bound layout whose view
 * model is that presenter. The activity serves as the presenter's DetailsView, turning its
 * requests into action-bar subtitles, picker screens, permission prompts and finishing. Lifecycle
 * callbacks pass pause, resume and teardown on to the presenter and the ad view. The background
 * image is decoded only after the first layout pass, when the image view has a size.
 */
package com.talratia.buddhistmeditationomchant.details;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;

import com.google.android.gms.ads.AdView;
import com.talratia.applib.ads.BaseAdPresenter;
import com.talratia.applib.utils.BackgroundLoadTask;
import com.talratia.applib.utils.PermissionHelper;
import com.talratia.buddhistmeditationomchant.BaseActivity;
import com.talratia.buddhistmeditationomchant.R;
import com.talratia.buddhistmeditationomchant.databinding.DetailsBinding;
import com.talratia.buddhistmeditationomchant.a.Track;
import com.talratia.buddhistmeditationomchant.picker.PickerIntentBuilder;

public class DetailsActivity extends BaseActivity
        implements ViewTreeObserver.OnGlobalLayoutListener,
        BackgroundLoadTask.Listener, DetailsPresenter.DetailsView {

    /**
     * Request code handed to the permission helper; onRequestPermissionsResult handles only
     * results carrying this value and passes all others to the superclass.
     */
    private static final int WRITE_EXTERNAL_STORAGE_CODE = 10;

    private DetailsBinding binding;
    private DetailsPresenter presenter;

    private ActionBar actionBar;

    private PermissionHelper permissionHelper;
    /**
     * Pending background decode, or null when none is running; cleared by both onTaskFinished and
     * cancelBackgroundTask.
     */
    private BackgroundLoadTask backgroundTask;

    /**
     * Ids of zero or below are ignored by loadTrackFromIntent, so such a launch opens the screen
     * with no track set on the presenter.
     */
    public static void start(Context context, int id) {
        Intent i = new Intent(context, DetailsActivity.class);
        i.putExtra("track_id", id);
        context.startActivity(i);
    }

    private void setSubtitle(String content) {
        actionBar.setSubtitle(content);
    }

    private void loadTrackFromIntent(Intent intent) {
        // The presenter is created even without an intent or a usable id, so every later step has
        // one; a missing extra reads as 0 and skips the lookup.
        presenter = new DetailsPresenter(this, this, app);
        if (null != intent) {
            int id = intent.getIntExtra("track_id", 0);
            if (id > 0) {
                Track track = findTrack(id);
                presenter.setTrack(track);
            }
        }
    }

    private Track findTrack(int id) {
        return app.getTracks()
                  .findTrack(id);
    }

    private void bindLayout() {
        // Requires loadTrackFromIntent to have run first, because the presenter is set as the view
        // model right away.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_details);

        binding.setViewModel(presenter);
        // The image view has no size until the first layout, so background loading waits for
        // onGlobalLayout.
        binding.getRoot()
               .getViewTreeObserver()
               .addOnGlobalLayoutListener(this);
    }

    private void setupActionBar() {
        setSupportActionBar(binding.toolbar);
        actionBar = getSupportActionBar();

        if (null != actionBar) {
            // Relies on the presenter already holding a track; setSubtitle later uses the
            // actionBar stored here.
            Track track = presenter.getTrack();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(track.getTitle());
        }
    }

    private void loadAds() {
        // Non-premium users get an ad request; if premium is bought on this screen,
        // onPremiumUnlocked tears the ad view down.
        if (!app.getPreferences().isPremium()) {
            BaseAdPresenter.loadAd(binding.adView);
        }
    }

    private void cancelBackgroundTask() {
        if (null != backgroundTask) {
            backgroundTask.cancel(true);
            // Clearing the field keeps onDestroy from cancelling a task that was already cancelled
            // here.
            backgroundTask = null;
        }
    }

    private void resetAdView() {
        AdView adView = binding.adView;
        adView.pause();
        adView.destroy();
    }

    private void loadBackground() {
        Track track = presenter.getTrack();
        if (null != track) {
            // The decode is sized to the view's measured size, e.g. a 1080x600 view asks for
            // 1080x600, which is why this runs only after layout.
            backgroundTask = new BackgroundLoadTask(getResources(), this, binding.image);
            final int width  = binding.image.getWidth();
            final int height = binding.image.getHeight();

            backgroundTask.load(track.getBackgroundResId(),
                              width,
                              height);
        }
    }

    @Override
    public void onTaskFinished(BackgroundLoadTask task) {
        // Dropping the finished task means a later cancelBackgroundTask has nothing to cancel.
        backgroundTask = null;
    }

    @Override
    public void showSubtitle(String text) {
        // Posted to the root view so the action bar changes on the UI thread whatever thread the
        // presenter reports from; a null text removes the subtitle.
        binding.getRoot()
               .post(() -> setSubtitle(text));
    }

    @Override
    public void openDurationPicker(int position) {
        // Each picker gets the presenter's track id as its list index.
        Intent i = new PickerIntentBuilder(this).withListIndex(position)
                                                .getIntent();
        startActivity(i);
    }

    @Override
    public void openSoundEffectPicker(int position) {
        Intent i = new PickerIntentBuilder(this).withListIndex(position)
                                                .withSoundEffectHeader()
                                                .getIntent();
        startActivity(i);
    }

    @Override
    public void openChantPicker(int position) {
        Intent i = new PickerIntentBuilder(this).withListIndex(position)
                                                .withChantHeader()
                                                .getIntent();
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // The superclass is not called. The presenter stops the player and then finishes the
        // screen through closeScreen.
        presenter.stopPlayback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the presenter must exist before binding, and the toolbar exists only once
        // the layout is bound.
        loadTrackFromIntent(getIntent());
        bindLayout();

        setupActionBar();
        loadAds();

        // Removed again in onDestroy before the presenter is released.
        app.getAdManager().addObserver(presenter.getTimerHelper());

        // Used by ensureStoragePermission and onRequestPermissionsResult; released and nulled in
        // onDestroy.
        permissionHelper = new PermissionHelper(this,
                                                   Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                   R.string.save_background,
                                                   R.string.write_external_storage_permission_explanation);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.details,
                                  menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        binding.adView.destroy();
        // This call uses the presenter, so it has to come before presenter.release and the null
        // assignment below.
        app.getAdManager().removeObserver(presenter.getTimerHelper());

        cancelBackgroundTask();
        permissionHelper.release();

        permissionHelper = null;
        presenter.release();
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void onGlobalLayout() {
        // Unregistered first so the background loads once, not on every later layout pass.
        binding.getRoot()
               .getViewTreeObserver()
               .removeOnGlobalLayoutListener(this);

        loadBackground();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up navigation takes the same stop-then-close path as the back key.
            onBackPressed();
        } else if (id == R.id.timer) {
            presenter.openTimerDialog();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onPause() {
        // The ad view is paused before the presenter detaches its playback listener and saves
        // volumes; onResume runs the reverse order after super.
        binding.adView.pause();
        presenter.pause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (WRITE_EXTERNAL_STORAGE_CODE == requestCode) {
            // A grant saves at once; a denial shows the same toast as a failed save.
            boolean granted = permissionHelper.isGranted(permissions, grantResults);
            if (granted) {
                presenter.saveBackground();
            } else {
                presenter.showSaveError();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
        binding.adView.resume();
    }

    @Override
    public void ensureStoragePermission() {
        // When no request is needed the save runs at once; otherwise it waits for
        // onRequestPermissionsResult with this request code.
        boolean needsRequest = permissionHelper.requestIfNeeded(WRITE_EXTERNAL_STORAGE_CODE);

        if (!needsRequest) {
            presenter.saveBackground();
        }
    }

    @Override
    public void onPremiumUnlocked() {
        // Reached from the presenter's onPremiumUnlocked. The ad view is destroyed before ads are
        // marked removed and their visibility is updated.
        resetAdView();
        app.initServices();

        updateAdVisibility();
    }

    @Override
    public void closeScreen() {
        // Called by the presenter right after it stops the player.
        finish();
    }
}
