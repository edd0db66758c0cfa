/*
 * Hosts the track list screen: onCreate builds a ListPresenter, binds it as the layout's view
 * model, fills the RecyclerView from the presenter's adapter and loads a banner ad unless premium
 * is stored. The presenter reports back through ListCallbacks, and the lifecycle methods pass
 * pause, resume and destroy on to both the presenter and the ad view.
 */
package com.talratia.buddhistmeditationomchant.list;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdView;
import com.talratia.applib.ads.BaseAdPresenter;
import com.talratia.applib.utils.HideNotificationService;
import com.talratia.buddhistmeditationomchant.BaseActivity;
import com.talratia.buddhistmeditationomchant.R;
import com.talratia.buddhistmeditationomchant.a.TrackRepository;
import com.talratia.buddhistmeditationomchant.databinding.ListBinding;
import com.talratia.buddhistmeditationomchant.details.DetailsActivity;

public class ListActivity extends BaseActivity implements ListPresenter.ListCallbacks {
    private ListBinding binding;
    private ActionBar actionBar;
    private ListPresenter presenter;
    private MenuItem timerItem;

    /**
     * Reached through the ActivityTitleRunnable posted by showSubtitle; the presenter sends null
     * to clear the subtitle.
     */
    void setActionBarSubtitle(String subtitle) {
        actionBar.setSubtitle(subtitle);
    }

    private void initBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_list);
        binding.setViewModel(presenter);
        setSupportActionBar(binding.toolbar);
        actionBar = getSupportActionBar();
    }

    private void setupRecycler() {
        TrackRepository repo = app.getTracks();
        RecyclerView recycler = binding.list;
        recycler.setHasFixedSize(true);
        recycler.setAdapter(presenter.createAdapter(repo));
    }

    private void loadAdIfNeeded() {
        if (!app.getPreferences().isPremium()) {
            BaseAdPresenter.loadAd(binding.adView);
        }
    }

    private void resetAdView() {
        AdView adView = binding.adView;
        adView.pause();
        adView.destroy();
    }

    private void updateTimerIcon() {
        timerItem.setIcon(presenter.getTimerIcon());
    }

    @Override
    public void showSubtitle(String subtitle) {
        // Posting defers the action bar change to the root view's message queue, where it runs on
        // the UI thread.
        binding.getRoot().post(
                ActivityTitleRunnable.create(this, subtitle));
    }

    @Override
    public void openDetails(int position) {
        if (!isAdFree()) {
            DetailsActivity.start(this, position);
        }
    }

    @Override
    public void scrollTo(int position) {
        binding.list.scrollToPosition(position);
    }

    @Override
    public void closeList() {
        // Playback is stopped before the screen finishes.
        presenter.stopIfPlaying();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before initBinding, which sets it as the view model, and before
        // setupRecycler, which asks it for the adapter.
        presenter = new ListPresenter(this, this, app);
        initBinding();
        setupRecycler();
        loadAdIfNeeded();
        // Registered here and removed in onDestroy while the presenter still exists.
        app.getAdManager().addObserver(presenter.getTimerHelper());
        HideNotificationService.start(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.list, menu);
        // timerItem is only set once the menu is created, and updateTimerIcon relies on it being
        // set.
        timerItem = menu.findItem(R.id.timer);
        updateTimerIcon();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Must come before presenter.dispose and the nulling below, because getTimerHelper is
        // called on the presenter.
        app.getAdManager().removeObserver(presenter.getTimerHelper());
        binding.adView.destroy();
        presenter.dispose();
        presenter = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (R.id.timer == item.getItemId()) {
            presenter.openTimerPicker();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        binding.adView.pause();
        // Stops playback callbacks while the screen is hidden; onResume reattaches them through
        // resumePlayer.
        presenter.detachPlayer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resumePlayer();
        binding.adView.resume();
    }

    @Override
    public void offerPremium() {
        attachAdManager();
    }

    @Override
    public void onPurchaseComplete() {
        // The ad view is torn down, and the timer icon then switches because the presenter already
        // reports purchased by the time this runs.
        resetAdView();
        app.initServices();
        updateAdVisibility();
        updateTimerIcon();
    }
}
