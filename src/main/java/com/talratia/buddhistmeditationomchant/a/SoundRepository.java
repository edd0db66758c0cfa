/*
 * Process-wide cache of the loaded effects and chants. It is created on the first getInstance call
 * and reused afterward, so the Resources passed on later calls are ignored. Lookups scan the
 * arrays by id and return null when nothing matches.
 */
package com.talratia.buddhistmeditationomchant.a;

import android.content.res.Resources;

public class SoundRepository {
    private static SoundRepository instance;
    private final SoundItem[] fxs;
    private final SoundItem[] chants;

    private SoundRepository(SoundItem[] fxs, SoundItem[] chants) {
        this.fxs = fxs;
        this.chants = chants;
    }

    public static SoundRepository getInstance(Resources resources) {
        if (instance == null) instance = new SoundRepository(SoundLoader.loadFx(resources), SoundLoader.loadChants(resources));
        return instance;
    }

    public SoundItem findFx(int id) {
        for (SoundItem item: fxs)
            if (item.getId() == id)
                return item;

        return null;
    }

    /**
     * Returns the internal array itself, so every caller shares it.
     */
    public SoundItem[] getFxs() {
        return fxs;
    }

    public SoundItem findChant(int id) {
        for (SoundItem item: chants)
            if (item.getId() == id)
                return item;

        return null;
    }

    public SoundItem[] getChants() {
        return chants;
    }
}
