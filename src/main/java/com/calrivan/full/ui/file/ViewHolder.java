/*
 * Row holder that inflates a layout resource into a RecyclerView row and keeps its root view plus
 * an initially empty SparseArray of views.
 */
package com.calrivan.full.ui.file;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private SparseArray<View> views;

    public ViewHolder(Context context, View itemView, ViewGroup parent) {
        super(itemView);
        rootView = itemView;
        views = new SparseArray<>();
    }

    public static ViewHolder create(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // lets the layout's params resolve.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView, parent);
    }
}
