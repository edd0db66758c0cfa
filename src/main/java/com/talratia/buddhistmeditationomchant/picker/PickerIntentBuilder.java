/*
 * Builds the Intent that opens PickerActivity, chaining a "header" extra holding a PickerTab and a
 * "for_list" list index. The static getters read the same keys back, giving 0 for a missing index
 * and null for a missing header.
 */
package com.talratia.buddhistmeditationomchant.picker;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class PickerIntentBuilder {
    private Intent intent;

    public PickerIntentBuilder(Context context) {
        intent = createIntent(context);
    }

    static int getListIndex(Intent intent) {
        // A missing extra gives 0, which PickerPresenter treats as list mode.
        return intent.getIntExtra("for_list", 0);
    }

    private static Intent createIntent(Context context) {
        return new Intent(context, PickerActivity.class);
    }

    static PickerTab getHeader(Intent intent) {
        Serializable obj = intent.getSerializableExtra("header");
        // A missing header gives null, and PickerPresenter.setTab ignores null, so the duration
        // tab stays shown.
        return obj == null? null : (PickerTab) obj;
    }

    public PickerIntentBuilder withSoundEffectHeader() {
        intent.putExtra("header", PickerTab.SOUND_EFFECT);
        return this;
    }

    public PickerIntentBuilder withListIndex(int listIndex) {
        intent.putExtra("for_list", listIndex);
        return this;
    }

    public PickerIntentBuilder withChantHeader() {
        intent.putExtra("header", PickerTab.CHANT);
        return this;
    }

    public Intent getIntent() {
        return intent;
    }
}
