/*
 * Unlike the library, which returns null for an index out of range and skips a row without a text
 * view, getItem here binds any index and assumes the text view is found.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Replacement for the android-spinnerwheel library's AbstractWheelTextAdapter (not served): rows
 * inflated from an item layout whose text view shows each item's text in the set colour.
 */
public abstract class AbstractWheelTextAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int itemResource;
    private int itemTextResource;
    private int textColor;

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        inflater = LayoutInflater.from(context);
        this.itemResource = itemResource;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(itemResource, parent, false);
        TextView text = (TextView) view.findViewById(itemTextResource);
        text.setText(getItemText(index));
        text.setTextColor(textColor);
        return view;
    }

    public void notifyDataChangedEvent() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return getItemsCount();
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position, convertView, parent);
    }
}
