/*
 * Connects the details screen's views to a DetailsPresenter. The constructor looks up the buttons,
 * seek bars, ad view and toolbar, and setViewModel registers the presenter so that its property
 * changes arrive through onFieldChange. Each change ORs a bit into mDirtyFlags under the object
 * lock. executeBindings takes and clears those bits, then refreshes only the view groups whose
 * masks they hit. A model swap (bit 1) or a full invalidation (bit 8) refreshes click listeners
 * and seek bars, field 6 (bit 4) refreshes ad visibility and the save button, and field 5 (bit 2)
 * refreshes the play button image. Four small listener classes forward clicks to presenter
 * methods; the binding caches them and re-points them on each rebind.
 */
package com.talratia.buddhistmeditationomchant.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.SeekBarBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;
import com.talratia.buddhistmeditationomchant.R;
import com.talratia.buddhistmeditationomchant.details.DetailsPresenter;
import com.talratia.buddhistmeditationomchant.utils.ImageBinder;

public class DetailsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that carry no binding expressions to their slots in the array that
     * mapBindings fills: toolbar at 9, image at 10 and musicContainer at 11. Slots 0 to 8 hold the
     * views that have expressions.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 9);
        sViewsWithIds.put(R.id.image, 10);
        sViewsWithIds.put(R.id.musicContainer, 11);
    }

    public final AdView adView;
    public final ImageView image;
    public final LinearLayout musicContainer;
    public final Toolbar toolbar;
    /**
     * The private views are reached only from inside this class, where executeBindings sets their
     * listeners, progress and drawables.
     */
    private final CoordinatorLayout coordinatorLayout;
    private final ImageView playButton;
    private final SeekBar firstSeekBar;
    private final ImageView chantButton;
    private final SeekBar secondSeekBar;
    private final ImageView soundEffectButton;
    private final SeekBar thirdSeekBar;
    private final ImageView saveButton;
    /**
     * Presenter last passed to setViewModel. It may be null, and every read in executeBindings
     * checks for that before calling it.
     */
    private DetailsPresenter mViewModel;
    /**
     * Click listeners are cached across rebinds, so a new model re-points the same objects instead
     * of allocating new ones. Each stays null until the first rebind with a non-null model.
     */
    private OptionListener mOptionListener;
    private ExtraListener mExtraListener;
    private FavoriteListener mFavoriteListener;
    private PlayPauseListener mPlayListener;
    /**
     * Pending-change bits: 1 means the model was replaced or field 0 changed, 2 is field 5, 4 is
     * field 6 and 8 is full invalidation. The field starts at all ones, but the constructor's
     * invalidateAll overwrites it with 8 before any rebind.
     */
    private long mDirtyFlags = -1L;

    public DetailsBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed local fields; setViewModel registers the presenter at
        // local id 0.
        super(bindingComponent, root, 1);
        // Fills 12 slots from the root. Each cast below depends on the layout placing that view
        // type at that slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.adView = (AdView) bindings[8];
        // Views resolved from their binding tags have the tag cleared. The image, musicContainer
        // and toolbar views are resolved by id and keep their tags.
        this.adView.setTag(null);
        this.image = (ImageView) bindings[10];
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.playButton = (ImageView) bindings[1];
        this.playButton.setTag(null);
        this.firstSeekBar = (SeekBar) bindings[2];
        this.firstSeekBar.setTag(null);
        this.chantButton = (ImageView) bindings[3];
        this.chantButton.setTag(null);
        this.secondSeekBar = (SeekBar) bindings[4];
        this.secondSeekBar.setTag(null);
        this.soundEffectButton = (ImageView) bindings[5];
        this.soundEffectButton.setTag(null);
        this.thirdSeekBar = (SeekBar) bindings[6];
        this.thirdSeekBar.setTag(null);
        this.saveButton = (ImageView) bindings[7];
        this.saveButton.setTag(null);
        this.musicContainer = (LinearLayout) bindings[11];
        this.toolbar = (Toolbar) bindings[9];
        // Links the root view back to this binding.
        this.setRootTag(root);
        // Sets bit 8, which every mask in executeBindings contains, so the first rebind writes
        // every bound view.
        this.invalidateAll();
    }

    public static DetailsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any root whose tag is not the details layout marker. A null tag also fails,
        // because equals is called on the literal.
        if (!"layout/activity_details_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new DetailsBinding(bindingComponent, view);
        }
    }

    /**
     * Turns a presenter property id into a dirty bit and reports whether the id was handled.
     * Example: fieldId 5 ORs in 2, and only mask 11 contains 2, so the next rebind just swaps the
     * play button image. Unknown ids return false and leave the flags alone.
     */
    private boolean onChangeViewModel(DetailsPresenter viewModel, int fieldId) {
        boolean result = true;
        switch(fieldId) {
            case 0:
                // The break inside the synchronized block exits the switch, so no case falls
                // through into the next.
                synchronized(this) {
                    this.mDirtyFlags |= 1L;
                    break;
                }
            case 5:
                synchronized(this) {
                    this.mDirtyFlags |= 2L;
                    break;
                }
            case 6:
                synchronized(this) {
                    this.mDirtyFlags |= 4L;
                    break;
                }
            default:
                result = false;
        }

        return result;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 9 (viewModel) is accepted.
        if (variableId == 9) {
            // A value of another type throws ClassCastException here. A null value is passed on
            // and clears the model.
            setViewModel((DetailsPresenter) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(DetailsPresenter viewModel) {
        // Moves the observer to the new presenter at local id 0, so property changes from the old
        // one no longer reach onFieldChange.
        this.updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 1 is in masks 9, 11 and 13, so a new model refreshes listeners, progress,
            // premium state and the play image together.
            this.mDirtyFlags |= 1L;
        }

        // Announces the variable change to observers of this binding before the rebind is
        // scheduled.
        this.notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean result;
        switch(localFieldId) {
            case 0:
                // Local id 0 is the only registered observable, the one set in setViewModel.
                result = this.onChangeViewModel((DetailsPresenter)object, fieldId);
                break;
            default:
                result = false;
        }

        return result;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are taken and cleared under the lock. Changes that arrive while the views are
        // being written set fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        DetailsPresenter viewModel = this.mViewModel;
        int adVisibility = 0;
        boolean isPremium = false;
        Drawable playButtonDrawable = null;
        PlayPauseListener playListener = null;
        SeekBarBindingAdapter.OnProgressChanged songAdapter;
        FavoriteListener soundEffectListener;
        SeekBarBindingAdapter.OnProgressChanged fxAdapter;
        int songProgress;
        OptionListener chantListener;
        int chantProgress;
        ExtraListener saveListener;
        SeekBarBindingAdapter.OnProgressChanged chantAdapter;
        int fxProgress;
        // 15 covers bits 1, 2, 4 and 8, so any pending change enters here.
        if ((15L & dirtyFlags) != 0L) {
            // Mask 9 is bits 1 and 8, so listeners and progress are read only on a model swap, a
            // field 0 change or a full invalidation. A field 5 or field 6 change alone takes the
            // else branch, and its nulls are never written because the mask 9 block below is
            // skipped as well.
            if ((9L & dirtyFlags) != 0L && viewModel != null) {
                fxProgress = viewModel.getFxVolumeProgress();
                songAdapter = viewModel.getSongVolumeListener();
                // setViewModel returns this for the non-null model checked above, so the cached
                // listener is non-null after this step.
                if (this.mFavoriteListener == null) {
                    this.mFavoriteListener = new FavoriteListener();
                    this.mFavoriteListener = this.mFavoriteListener.setViewModel(viewModel);
                } else {
                    this.mFavoriteListener = this.mFavoriteListener.setViewModel(viewModel);
                }

                soundEffectListener = this.mFavoriteListener;
                fxAdapter = viewModel.getFxVolumeListener();
                songProgress = viewModel.getSongVolumeProgress();
                if (this.mOptionListener == null) {
                    this.mOptionListener = new OptionListener();
                    this.mOptionListener = this.mOptionListener.setViewModel(viewModel);
                } else {
                    this.mOptionListener = this.mOptionListener.setViewModel(viewModel);
                }

                chantListener = this.mOptionListener;
                chantProgress = viewModel.getChantVolumeProgress();
                if (this.mExtraListener == null) {
                    this.mExtraListener = new ExtraListener();
                    this.mExtraListener = this.mExtraListener.setViewModel(viewModel);
                } else {
                    this.mExtraListener = this.mExtraListener.setViewModel(viewModel);
                }

                saveListener = this.mExtraListener;
                chantAdapter = viewModel.getChantVolumeListener();
                if (this.mPlayListener == null) {
                    this.mPlayListener = new PlayPauseListener();
                    this.mPlayListener = this.mPlayListener.setViewModel(viewModel);
                } else {
                    this.mPlayListener = this.mPlayListener.setViewModel(viewModel);
                }

                playListener = this.mPlayListener;
            } else {
                fxProgress = 0;
                songAdapter = null;
                soundEffectListener = null;
                fxAdapter = null;
                songProgress = 0;
                chantListener = null;
                chantProgress = 0;
                saveListener = null;
                chantAdapter = null;
                playListener = null;
            }

            // 13 is bits 1, 4 and 8, so changes to field 6 drive isPremium. A null model counts as
            // not premium.
            if ((13L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    isPremium = viewModel.isPremium();
                }

                if ((13L & dirtyFlags) != 0L) {
                    if (isPremium) {
                        dirtyFlags |= 32L;
                    } else {
                        dirtyFlags |= 16L;
                    }
                }

                // 8 is View.GONE and 0 is View.VISIBLE, so the ad is hidden once isPremium is true.
                adVisibility = isPremium ? View.GONE : View.VISIBLE;
            }

            // Mask 11 is bits 1, 2 and 8, and field 5 sets bit 2. A null model counts as not
            // playing, which selects the play image.
            if ((11L & dirtyFlags) != 0L) {
                boolean isPlaying;
                if (viewModel != null) {
                    isPlaying = viewModel.isPlaying();
                } else {
                    isPlaying = false;
                }

                if ((11L & dirtyFlags) != 0L) {
                    if (isPlaying) {
                        dirtyFlags |= 128L;
                    } else {
                        dirtyFlags |= 64L;
                    }
                }

                // The drawable is looked up through playButton. While playing it shows
                // pause_selector; when stopped it shows play_selector.
                playButtonDrawable = isPlaying ? getDrawableFromResource(this.playButton, R.drawable.pause_selector) : getDrawableFromResource(this.playButton, R.drawable.play_selector);
            }
        } else {
            // Reached only when no bit is pending. Every write below is then skipped, so these
            // defaults never reach the views.
            songProgress = 0;
            chantProgress = 0;
            chantAdapter = null;
            saveListener = null;
            isPremium = false;
            adVisibility = 0;
            fxProgress = 0;
            songAdapter = null;
            soundEffectListener = null;
            fxAdapter = null;
            chantListener = null;
        }

        // Runs on bits 1, 4 or 8. When isPremium is true the ad view is hidden and saveButton is
        // bound with true.
        if ((13L & dirtyFlags) != 0L) {
            this.adView.setVisibility(adVisibility);
            ImageBinder.bind(this.saveButton, isPremium);
        }

        if ((9L & dirtyFlags) != 0L) {
            this.playButton.setOnClickListener(playListener);
            // Progress is written before the change listener is replaced. Any callback this write
            // triggers therefore goes to the listener attached on the previous pass, or to none on
            // the first pass.
            SeekBarBindingAdapter.setProgress(this.firstSeekBar, songProgress);
            // Only the progress-changed slot is filled; the start-tracking, stop-tracking and
            // attribute-changed slots are passed as null.
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.firstSeekBar, null, null, songAdapter, null);
            this.chantButton.setOnClickListener(chantListener);
            SeekBarBindingAdapter.setProgress(this.secondSeekBar, chantProgress);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.secondSeekBar, null, null, chantAdapter, null);
            this.soundEffectButton.setOnClickListener(soundEffectListener);
            SeekBarBindingAdapter.setProgress(this.thirdSeekBar, fxProgress);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.thirdSeekBar, null, null, fxAdapter, null);
            this.saveButton.setOnClickListener(saveListener);
        }

        if ((11L & dirtyFlags) != 0L) {
            // Runs on bits 1, 2 or 8 and swaps the play image without touching any listener.
            ImageViewBindingAdapter.setImageDrawable(this.playButton, playButtonDrawable);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while executeBindings has not yet consumed some change bit.
            return this.mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, but bit 8 is in every mask, so no pending update is
            // dropped.
            this.mDirtyFlags = 8L;
        }

        this.requestRebind();
    }

    /**
     * Forwards clicks to onChantClicked on the held presenter. The binding keeps one instance and
     * re-points it whenever the model changes.
     */
    public static class OptionListener implements View.OnClickListener {
        private DetailsPresenter mViewModel;

        /**
         * Returns null for a null model and this otherwise, which lets the caller store the result
         * straight into its cache.
         */
        public OptionListener setViewModel(DetailsPresenter viewModel) {
            this.mViewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.mViewModel.onChantClicked(arg0);
        }
    }

    /**
     * Same pattern as OptionListener, forwarding to onSoundEffectClicked.
     */
    public static class FavoriteListener implements View.OnClickListener {
        private DetailsPresenter mViewModel;

        public FavoriteListener setViewModel(DetailsPresenter viewModel) {
            this.mViewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.mViewModel.onSoundEffectClicked(arg0);
        }
    }

    /**
     * Same pattern as OptionListener, forwarding to onSaveClicked.
     */
    public static class ExtraListener implements View.OnClickListener {

        private DetailsPresenter mViewModel;

        public ExtraListener setViewModel(DetailsPresenter viewModel) {
            this.mViewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.mViewModel.onSaveClicked(arg0);
        }
    }

    /**
     * Forwards clicks on playButton to onPlayPauseClicked. The binding caches it as mPlayListener
     * and re-points it like the other listeners.
     */
    public static class PlayPauseListener implements View.OnClickListener {
        private DetailsPresenter mViewModel;

        public PlayPauseListener setViewModel(DetailsPresenter viewModel) {
            this.mViewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // mViewModel is non-null whenever the binding attached this instance, because
            // executeBindings attaches it only after passing a non-null model.
            this.mViewModel.onPlayPauseClicked(arg0);
        }

    }
}
