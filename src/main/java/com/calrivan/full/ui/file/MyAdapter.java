/*
 * Abstract RecyclerView adapter base that holds a list, a layout id and a context; it inflates
 * every row through ViewHolder.create and leaves binding to subclasses.
 */
package com.calrivan.full.ui.file;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

 public abstract  class MyAdapter <T>extends RecyclerView.Adapter<ViewHolder> {
    private List<T> items;
    private int layoutId;
    private Context context;

    public MyAdapter(Context context, int layoutId, List<T> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.create(context, parent, layoutId);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView shows no rows instead of throwing.
        return items == null ? 0 : items.size();
    }
 }
