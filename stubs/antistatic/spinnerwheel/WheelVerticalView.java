/*
 * The current item is the ListView's single-choice checked position, set through setItemChecked.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

/**
 * Replacement for the android-spinnerwheel library's WheelVerticalView (not served): a vertical
 * list in which the tapped item becomes the current one.
 */
public class WheelVerticalView extends ListView {
    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        setAdapter(adapter);
    }

    public void setCurrentItem(int index) {
        setItemChecked(index, true);
        setSelection(index);
    }

    public int getCurrentItem() {
        return getCheckedItemPosition();
    }
}
