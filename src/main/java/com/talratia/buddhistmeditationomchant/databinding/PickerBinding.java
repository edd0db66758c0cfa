/*
 * Connects the picker screen's views to a PickerPresenter. The constructor resolves the chant
 * header and wheel, the duration button and frame, the time picker, the sound effect button and
 * wheel, the images and the toolbar, and setViewModel registers the presenter. Property changes
 * become bits in mDirtyFlags, and executeBindings consumes them to refresh just the matching
 * views. A model swap or an invalidation re-points three cached click listeners and writes hour
 * and minute to the time picker. Fields 1, 7 and 3 each drive the visibility of one panel: the
 * chant wheel, the duration frame and the effect wheel.
 */
package com.talratia.buddhistmeditationomchant.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TimePickerBindingAdapter;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import antistatic.spinnerwheel.WheelVerticalView;

import com.talratia.buddhistmeditationomchant.R;
import com.talratia.buddhistmeditationomchant.picker.PickerPresenter;
import com.talratia.buddhistmeditationomchant.utils.ImageBinder;

public class PickerBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the views without expressions to slots 8 to 12: toolbar, content, timerImage, fxImage
     * and fxIcon. Slots 0 to 7 hold the bound views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final RelativeLayout chantHeader;
    public final WheelVerticalView wheelViewChant;
    public final LinearLayout content;
    public final FrameLayout durationFrame;
    public final RelativeLayout buttonDuration;
    public final TimePicker timePicker;
    public final RelativeLayout buttonSoundEffect;
    public final ImageView fxImage;
    public final ImageView fxIcon;
    public final WheelVerticalView wheelViewFx;
    public final ImageView timerImage;
    public final Toolbar toolbar;
    private final CoordinatorLayout coordinatorLayout;
    /**
     * Presenter from the last setViewModel call, possibly null. Every read below checks for null
     * first.
     */
    private PickerPresenter mViewModel;
    private FxListener mFxListener;
    private CancelListener mCancelListener;
    private SetTimerListener mSetTimerListener;
    /**
     * Bits: 1 is a model swap or field 0, 2 is field 7, 4 is field 1, 8 is field 3 and 16 is
     * invalidation. The invalidate bit is 16 because 1 through 8 are already taken.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.content, 9);
        sViewsWithIds.put(R.id.timerImage, 10);
        sViewsWithIds.put(R.id.fxImage, 11);
        sViewsWithIds.put(R.id.fxIcon, 12);
    }

    public PickerBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field: the presenter at local id 0.
        super(bindingComponent, root, 1);
        // Fills thirteen slots. Each cast below depends on the layout placing that view type at
        // that slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.chantHeader = (RelativeLayout) bindings[4];
        this.chantHeader.setTag(null);
        this.wheelViewChant = (WheelVerticalView) bindings[5];
        this.wheelViewChant.setTag(null);
        this.content = (LinearLayout) bindings[9];
        this.durationFrame = (FrameLayout) bindings[2];
        this.durationFrame.setTag(null);
        this.buttonDuration = (RelativeLayout) bindings[1];
        this.buttonDuration.setTag(null);
        this.timePicker = (TimePicker) bindings[3];
        this.timePicker.setTag(null);
        this.buttonSoundEffect = (RelativeLayout) bindings[6];
        this.buttonSoundEffect.setTag(null);
        // fxImage, fxIcon, content, timerImage and toolbar come from the id map and keep their
        // tags.
        this.fxImage = (ImageView) bindings[11];
        this.fxIcon = (ImageView) bindings[12];
        this.wheelViewFx = (WheelVerticalView) bindings[7];
        this.wheelViewFx.setTag(null);
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.timerImage = (ImageView) bindings[10];
        this.toolbar = (Toolbar) bindings[8];
        this.setRootTag(root);
        // Bit 16 is in every mask (17, 19, 21 and 25), so the first pass writes every bound view.
        this.invalidateAll();
    }

    public static PickerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other root tag, including null, throws a RuntimeException.
        if (!"layout/activity_picker_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new PickerBinding(bindingComponent, view);
        }
    }

    /**
     * Example: fieldId 7 ORs in 2. Only mask 19 and the outer mask 31 contain 2, so the next pass
     * re-reads isDurationVisible and sets just the duration frame. Unknown ids return false.
     */
    private boolean onChangeViewModel(PickerPresenter viewModel, int fieldId) {
        boolean result = true;
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 1L;
                    break;
                }
            case 1:
                synchronized(this) {
                    this.mDirtyFlags |= 4L;
                    break;
                }
            case 3:
                synchronized(this) {
                    this.mDirtyFlags |= 8L;
                    break;
                }
            case 7:
                synchronized(this) {
                    this.mDirtyFlags |= 2L;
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
            setViewModel((PickerPresenter) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(PickerPresenter viewModel) {
        // Re-registers local id 0 on the new presenter, which detaches change tracking from the
        // previous one.
        this.updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 1 is in all four masks, so a new model refreshes listeners, time and all three
            // panel visibilities.
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean result;
        switch(localFieldId) {
            case 0:
                result = this.onChangeViewModel((PickerPresenter)object, fieldId);
                break;
            default:
                result = false;
        }

        return result;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Snapshot and clear under the lock. Changes that arrive during the writes below set
            // new bits for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        PickerPresenter viewModel = this.mViewModel;
        int chantVisibility = 0;
        int durationVisibility = 0;
        int fxVisibility = 0;
        SetTimerListener setTimerListener = null;
        CancelListener cancelListener = null;
        int minute = 0;
        int hour = 0;
        FxListener fxListener = null;
        boolean visible;
        // 31 covers bits 1 through 16. With none set, no block runs and the initial zeros and
        // nulls are never written.
        if ((31L & dirtyFlags) != 0L) {
            // Mask 17 is bits 1 and 16. With a null model the listeners stay null and hour and
            // minute stay 0. Those values are still written below, which clears the three click
            // listeners and sets hour 0.
            if ((17L & dirtyFlags) != 0L && viewModel != null) {
                if (this.mSetTimerListener == null) {
                    this.mSetTimerListener = new SetTimerListener();
                    this.mSetTimerListener = this.mSetTimerListener.setViewModel(viewModel);
                } else {
                    this.mSetTimerListener = this.mSetTimerListener.setViewModel(viewModel);
                }

                setTimerListener = this.mSetTimerListener;
                if (this.mCancelListener == null) {
                    this.mCancelListener = new CancelListener();
                    this.mCancelListener = this.mCancelListener.setViewModel(viewModel);
                } else {
                    this.mCancelListener = this.mCancelListener.setViewModel(viewModel);
                }

                cancelListener = this.mCancelListener;
                // Minute and hour are read in the same pass as the listeners, so only a model
                // swap, a field 0 change or an invalidation refreshes the time picker.
                minute = viewModel.getMinute();
                hour = viewModel.getHour();
                if (this.mFxListener == null) {
                    this.mFxListener = new FxListener();
                    this.mFxListener = this.mFxListener.setViewModel(viewModel);
                } else {
                    this.mFxListener = this.mFxListener.setViewModel(viewModel);
                }

                fxListener = this.mFxListener;
            }

            // Mask 21 is bits 1, 4 and 16, and field 1 sets bit 4.
            if ((21L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    // visible is shared by the three visibility blocks. Each block assigns it
                    // before reading it, so a value never carries over from one panel to the next.
                    visible = viewModel.isChantVisible();
                } else {
                    visible = false;
                }

                if ((21L & dirtyFlags) != 0L) {
                    if (visible) {
                        dirtyFlags |= 256L;
                    } else {
                        dirtyFlags |= 128L;
                    }
                }

                // Here true maps to 0 (View.VISIBLE) and false to 8 (View.GONE). A null model
                // therefore hides the chant wheel.
                chantVisibility = visible ? View.VISIBLE : View.GONE;
            }

            // 19 is bits 1, 2 and 16, so changes to field 7 drive isDurationVisible and the
            // duration frame. A null model hides the frame.
            if ((19L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    visible = viewModel.isDurationVisible();
                } else {
                    visible = false;
                }

                if ((19L & dirtyFlags) != 0L) {
                    if (visible) {
                        dirtyFlags |= 64L;
                    } else {
                        dirtyFlags |= 32L;
                    }
                }

                durationVisibility = visible ? View.VISIBLE : View.GONE;
            }

            // 25 is bits 1, 8 and 16, so changes to field 3 drive isSoundEffectVisible and the
            // effect wheel. A null model hides the wheel.
            if ((25L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    visible = viewModel.isSoundEffectVisible();
                } else {
                    visible = false;
                }

                if ((25L & dirtyFlags) != 0L) {
                    if (visible) {
                        dirtyFlags |= 1024L;
                    } else {
                        dirtyFlags |= 512L;
                    }
                }

                fxVisibility = visible ? View.VISIBLE : View.GONE;
            }
        }

        if ((17L & dirtyFlags) != 0L) {
            // chantHeader gets the CancelListener, buttonDuration gets the FxListener and
            // buttonSoundEffect gets the SetTimerListener. Each forwards to the presenter method
            // called in its class.
            this.chantHeader.setOnClickListener(cancelListener);
            this.buttonDuration.setOnClickListener(fxListener);
            // Hour goes through the library TimePicker adapter, while minute goes through
            // ImageBinder.bindTime.
            TimePickerBindingAdapter.setHour(this.timePicker, hour);
            ImageBinder.bindTime(this.timePicker, minute);
            this.buttonSoundEffect.setOnClickListener(setTimerListener);
        }

        if ((21L & dirtyFlags) != 0L) {
            // Written only for bits 1, 4 or 16, so a duration or effect change leaves the chant
            // wheel untouched.
            this.wheelViewChant.setVisibility(chantVisibility);
        }

        if ((19L & dirtyFlags) != 0L) {
            this.durationFrame.setVisibility(durationVisibility);
        }

        if ((25L & dirtyFlags) != 0L) {
            // Written only for bits 1, 8 or 16, so a chant or duration change leaves the effect
            // wheel untouched.
            this.wheelViewFx.setVisibility(fxVisibility);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns 16 rather than ORing it in. Because 16 is in every mask, the bits it
            // overwrites would have triggered nothing extra.
            this.mDirtyFlags = 16L;
        }

        this.requestRebind();
    }

    /**
     * Forwards clicks on buttonSoundEffect to onSoundEffectClick. setViewModel returns null for a
     * null model and this otherwise, and the binding attaches the instance only after a non-null
     * model.
     */
    public static class SetTimerListener implements View.OnClickListener {
        private PickerPresenter mViewModel;

        public SetTimerListener setViewModel(PickerPresenter viewModel) {
            this.mViewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // mViewModel is non-null whenever the binding attached this instance, because
            // executeBindings calls setViewModel only with a non-null model.
            this.mViewModel.onSoundEffectClick(arg0);
        }
    }

    /**
     * Forwards clicks on chantHeader to onChantClick, with the same null-or-this return from
     * setViewModel as the other listeners.
     */
    public static class CancelListener implements View.OnClickListener {
        private PickerPresenter mViewModel;

        public CancelListener setViewModel(PickerPresenter viewModel) {
            this.mViewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.mViewModel.onChantClick(arg0);
        }
    }

    /**
     * Forwards clicks on buttonDuration to onDurationClick, with the same null-or-this return from
     * setViewModel.
     */
    public static class FxListener implements View.OnClickListener {
        private PickerPresenter mViewModel;

        public FxListener setViewModel(PickerPresenter viewModel) {
            this.mViewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.mViewModel.onDurationClick(arg0);
        }
    }
}
