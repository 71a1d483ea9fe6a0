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
    private T selectedValue;

    public FilterAdapter(Context context, List<FilterItem<T>> items, T selectedValue) {
        this.context = context;
        this.items = items;
        this.selectedValue = selectedValue;
        inflater = LayoutInflater.from(context);
    }

    public void setSelectedValue(T selectedValue) {
        this.selectedValue = selectedValue;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.dialog_files_filter_item, null);
        }
        CheckedTextView textView = view.findViewById(R.id.textView);
        textView.setChecked(items.get(i).getValue() == selectedValue);
        textView.setText(items.get(i).getName());
        return view;
    }
}
