/*
 * Backs a single-choice list of FilterItem rows for an AdapterView, checking the row whose value
 * is the selectedValue it holds. Views are inflated once and then reused.
 */
package com.allatix.android.library.silver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.entities.FilterItem;

import java.util.List;

public class FilterAdapter<T> extends BaseAdapter {
    private Context context;
    private List<FilterItem<T>> items;
    private LayoutInflater inflater;
    /**
     * Compared with == in getView, so a row is checked only when its value is this exact instance;
     * an equal but separate object does not count.
     */
    private T selectedValue;

    public FilterAdapter(Context context, List<FilterItem<T>> items, T selectedValue) {
        this.context = context;
        this.items = items;
        this.selectedValue = selectedValue;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does not notify the list, so the check mark moves only when the views are rebuilt.
     */
    public void setSelectedValue(T selectedValue) {
        this.selectedValue = selectedValue;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused, and both its check state and its text are set again below.
        if (view == null) {
            // With a null parent, the layout's root layout params are not applied.
            view = inflater.inflate(R.layout.dialog_files_filter_item, null);
        }
        CheckedTextView textView = view.findViewById(R.id.textView);
        textView.setChecked(items.get(position).getValue() == selectedValue);
        textView.setText(items.get(position).getName());
        return view;
    }
}
