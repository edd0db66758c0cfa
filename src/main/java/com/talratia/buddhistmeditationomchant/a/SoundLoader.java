/*
 * Builds the effect and chant SoundItem arrays from typed resource arrays. Each item gets its
 * index as its id, and the first three items of each list are marked free. Effects take titles
 * from a parallel string array. Chants get numbered names from a format string, except index 0,
 * which is titled with the silence string.
 */
package com.talratia.buddhistmeditationomchant.a;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.talratia.buddhistmeditationomchant.R;

class SoundLoader {
    private static String getChantName(Resources resources, int index) {
        return resources.getString(R.string.chant_name_format, index);
    }

    static SoundItem[] loadFx(Resources resources) {
        TypedArray fx = resources.obtainTypedArray(R.array.fx_resource_ids);

        SoundItem[] items = new SoundItem[fx.length()];
        String[] titles = resources.getStringArray(R.array.fx_titles);

        // fx_titles needs at least as many entries as fx_resource_ids, or titles[i] throws.
        for (int i = 0; i < fx.length(); i++) {
            SoundItem item = new SoundItem();
            item.setId(i);
            // An entry that is not a resource reference yields 0 instead of throwing.
            item.setResourceId(fx.getResourceId(i, 0));

            items[i] = item;
            items[i].setFree(i < 3);
            items[i].setTitle(titles[i]);
        }

        // Once recycled, the TypedArray must not be read again.
        fx.recycle();

        return items;
    }

    static SoundItem[] loadChants(Resources resources) {
        TypedArray chants = resources.obtainTypedArray(R.array.chants_resource_ids);

        SoundItem[] items = new SoundItem[chants.length()];

        for (int i = 0; i < chants.length(); i++) {
            SoundItem item = new SoundItem();
            item.setId(i);
            item.setResourceId(chants.getResourceId(i, 0));

            items[i] = item;
            items[i].setFree(i < 3);
            items[i].setTitle(getChantName(resources, i));
        }
        // This needs at least one chant entry, because an empty array makes items[0] throw.
        items[0].setTitle(resources.getString(R.string.silence));

        chants.recycle();

        return items;
    }
}
