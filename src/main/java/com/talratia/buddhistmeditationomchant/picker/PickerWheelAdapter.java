/*
 * Wheel adapter that shows each Playable's title in white, using the wheel_item row layout with
 * its item text and lock image. Each row's lock icon is visible only for a non-free item while
 * premium is locked. setUnlocked redraws the rows when the flag changes.
 */
package com.talratia.buddhistmeditationomchant.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talratia.buddhistmeditationomchant.R;
import com.talratia.buddhistmeditationomchant.a.Playable;

class PickerWheelAdapter extends antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter {
    private final Playable[] items;
    private boolean unlocked;

    PickerWheelAdapter(Context context, Playable[] items, boolean unlocked) {
        super(context, R.layout.wheel_item);
        setTextColor(Color.WHITE);
        this.setItemTextResource(R.id.item);
        this.items = items;
        this.unlocked = unlocked;
    }

    // The lock icon shows only on paid items while premium is locked
    private void updateLock(ImageView lock, int index) {
        // Example: a paid item gives VISIBLE while locked and INVISIBLE once unlocked; a free item
        // is always INVISIBLE.
        int visibility = items[index].isFree() || unlocked ? View.INVISIBLE : View.VISIBLE;
        lock.setVisibility(visibility);
    }

    @Override
    public View getItem(int position, View convertView, ViewGroup parent) {
        View view = super.getItem(position, convertView, parent);
        // Rows are recycled through convertView, so the lock is set on every call; a reused row
        // would otherwise keep its old state.
        ImageView lock = view.findViewById(R.id.lock);
        updateLock(lock, position);
        return view;
    }

    public void setUnlocked(boolean unlocked) {
        // A redraw event fires only when the value actually changes.
        if (this.unlocked != unlocked) {
            this.unlocked = unlocked;
            notifyDataChangedEvent();
        }
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items[index].getTitle();
    }
}
