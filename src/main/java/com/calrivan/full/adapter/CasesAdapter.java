/*
 * Shows a list of case entries as item_cases rows, each with a title, description, creation time
 * and a cover image loaded through Glide. Tapping a row passes the bound CasesItem to the supplied
 * listener.
 */
package com.calrivan.full.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;
import com.bumptech.glide.Glide;
import com.calrivan.full.entities.CasesItem;

import java.util.List;

public class CasesAdapter extends RecyclerView.Adapter<CasesAdapter.ViewHolder> {

    /**
     * Kept as the caller's list rather than a copy, so it must be non-null, and its size is what
     * getItemCount reports.
     */
    private List<CasesItem> items;

    public interface OnCaseClickListener {

        void onCaseClick(CasesItem item);
    }

    private final OnCaseClickListener listener;


    public CasesAdapter(List<CasesItem> items, OnCaseClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cases, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        CasesItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.desc.setText(item.getDesc());
        holder.time.setText(item.getCreatedAt());
        // Glide cancels any earlier request aimed at the same ImageView, so a recycled row does
        // not show a stale cover once the new load finishes.
        Glide.with(holder.itemView.getContext()).load(item.getCoverUrl()).into(holder.cover);
        // The listener is reset on every bind, so a recycled row reports the item at its current
        // position rather than the one it first showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCaseClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView title;
        private TextView time;
        private TextView desc;


        public ViewHolder(View view) {
            super(view);
            // The cover comes from R.id.imageView and the title from R.id.name; desc and time map
            // to the ids of the same names.
            cover = view.findViewById(R.id.imageView);
            title = view.findViewById(R.id.name);
            desc = view.findViewById(R.id.desc);
            time = view.findViewById(R.id.time);
        }
    }
}
