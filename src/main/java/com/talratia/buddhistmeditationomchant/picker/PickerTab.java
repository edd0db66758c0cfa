/*
 * Each constant sets exactly one of the presenter's three panel flags to true and the other two to
 * false, so one panel shows at a time. onDurationClick, onSoundEffectClick and onChantClick call
 * applyTo, as does setTab when the tab differs.
 */
package com.talratia.buddhistmeditationomchant.picker;

enum PickerTab {
    DURATION {
        @Override
        void applyTo(PickerPresenter viewModel) {
            viewModel.setDurationVisible(true);
            viewModel.setSoundEffectVisible(false);
            viewModel.setChantVisible(false);
        }
    },
    SOUND_EFFECT {
        @Override
        void applyTo(PickerPresenter viewModel) {
            viewModel.setDurationVisible(false);
            viewModel.setSoundEffectVisible(true);
            viewModel.setChantVisible(false);
        }
    },
    CHANT {
        @Override
        void applyTo(PickerPresenter viewModel) {
            viewModel.setDurationVisible(false);
            viewModel.setSoundEffectVisible(false);
            viewModel.setChantVisible(true);
        }
    };

    abstract void applyTo(PickerPresenter viewModel);
}
