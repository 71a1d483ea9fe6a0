/*
 * Shows restored items as rows with a title and an icon from item_restored, and forwards a tapped
 * row's item to the RestoredItemClickListener.
 */
package com.calrivan.full.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;
import com.calrivan.full.entities.RestoredItem;

import java.util.List;

public class RestoredAdapter extends RecyclerView.Adapter<RestoredAdapter.ViewHolder> {

    /**
     * The caller's list is used directly, so changes appear only after the adapter is notified.
     */
    private List<RestoredItem> items;
    private RestoredItemClickListener listener;

    public RestoredAdapter(List<RestoredItem> items, RestoredItemClickListener listener ) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_restored, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 获取当前项数据
        RestoredItem item = items.get(position);

        // 设置标题
        holder.title.setText(item.getName());

        // 设置图标
        holder.icon.setImageResource(item.getResID());

        // 设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // The item is captured at bind time, so a rebind replaces this handler with one for
            // the new item.
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView icon;

        /**
         * Views are looked up once per holder, so later binds only set their contents.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView);
            icon = itemView.findViewById(R.id.imageView);
        }
    }

    /**
     * Receives the tapped RestoredItem itself, not its position.
     */
    public interface RestoredItemClickListener {
        void onItemClick(RestoredItem item);
    }
}
