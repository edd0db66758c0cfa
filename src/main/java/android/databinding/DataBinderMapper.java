/*
 * Maps the app's four layouts to their generated binding classes. A caller first turns a root
 * view's tag into a layout id with getLayoutId, then passes that id with the view to
 * getDataBinder, which calls the matching binding's static bind. Both lookups are plain chains of
 * comparisons, so a layout added to the app needs a line in each.
 */
package android.databinding;

import android.view.View;

import com.talratia.buddhistmeditationomchant.R;
import com.talratia.buddhistmeditationomchant.databinding.DetailsBinding;
import com.talratia.buddhistmeditationomchant.databinding.ListBinding;
import com.talratia.buddhistmeditationomchant.databinding.PickerBinding;
import com.talratia.buddhistmeditationomchant.databinding.TrackRowBinding;

/**
 * What the data binding compiler generates: maps a layout id, or a root view's tag, to the
 * binding class of that layout.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 21;

    /**
     * Compares layoutId against each layout id in turn and binds the view with the matching class;
     * any other id, including the 0 that getLayoutId gives for an unknown tag, yields null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_details) return DetailsBinding.bind(view, bindingComponent);
        if (layoutId == R.layout.activity_list) return ListBinding.bind(view, bindingComponent);
        if (layoutId == R.layout.activity_picker) return PickerBinding.bind(view, bindingComponent);
        if (layoutId == R.layout.row_track) return TrackRowBinding.bind(view, bindingComponent);
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Tags have the form layout/<name>_0. An unknown tag gives 0, and so does a null one, because
     * equals is called on the literal rather than on the tag.
     */
    int getLayoutId(String tag) {
        if ("layout/activity_details_0".equals(tag)) return R.layout.activity_details;
        if ("layout/activity_list_0".equals(tag)) return R.layout.activity_list;
        if ("layout/activity_picker_0".equals(tag)) return R.layout.activity_picker;
        if ("layout/row_track_0".equals(tag)) return R.layout.row_track;
        return 0;
    }

    static String convertBrIdToString(int id) {
        return null;
    }
}
