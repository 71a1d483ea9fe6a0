/*
 * Lists filter categories as checkable rows with one selected index, which starts at the first
 * row. Each tap goes to an OnCategorySelectedListener along with the index that was selected
 * before it. The adapter redraws rows only in clearSelection, so whoever handles the callback must
 * refresh the rows.
 */
package com.allatix.android.library.silver.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.entities.FilterCategory;
import com.allatix.android.library.silver.entities.FilterItem;

import java.util.List;

public class FilesCategoriesAdapter extends RecyclerView.Adapter<FilesCategoriesAdapter.ViewHolder> {

    /**
     * 0 marks the first row; with an empty list, no row is checked.
     */
    private int selectedIndex = 0;
    private List<FilterItem<FilterCategory>> categories;
    private OnCategorySelectedListener listener;

    public FilesCategoriesAdapter(List<FilterItem<FilterCategory>> categories, OnCategorySelectedListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_files_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final FilterItem<FilterCategory> filterItem = categories.get(position);
        holder.textView.setText(filterItem.getName());
        holder.textView.setChecked(selectedIndex == position);
        // The lambda reads selectedIndex when the tap happens, not at bind time, so previousIndex
        // is the selection just before this tap.
        holder.itemView.setOnClickListener(v -> onCategoryClick(position, filterItem, selectedIndex, v));
    }

    /**
     * Updates the index without redrawing, so the check mark only moves once the previous row and
     * the new row are bound again.
     */
    public void onCategoryClick(int position, FilterItem<FilterCategory> filterItem, int previousIndex, View view) {
        selectedIndex = position;
        listener.onCategorySelected(filterItem, previousIndex, position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Moves the selection back to the first row and rebinds every row so the marks match.
     */
    public void clearSelection() {
        selectedIndex = 0;
        notifyDataSetChanged();
    }

    public interface OnCategorySelectedListener {
        void onCategorySelected(FilterItem<FilterCategory> filterItem, int previousIndex, int index);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final CheckedTextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }
}
