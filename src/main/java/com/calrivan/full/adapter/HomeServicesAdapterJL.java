/*
 * Drives a RecyclerView of home-screen entries of three kinds: headers, wide Tow cards with a bold
 * name over a smaller tinted description, and service tiles showing how many matching files were
 * found. getItemViewType passes each item type's value to onCreateViewHolder, which picks the
 * layout and holder class. onBindViewHolder then casts the holder by the item's type, so the two
 * mappings must agree. Taps on Tow cards and service tiles hand the tapped item to the
 * ServiceClickListener, while headers get no click handler. Tile counts are read from FileScanner3
 * and FileScanner4 each time a tile is bound.
 */
package com.calrivan.full.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.StringDecoder;
import app.scan.FileScanner3;
import app.scan.FileScanner4;

import com.Ruanmengdashi.R;
import com.calrivan.full.entities.HomeServicesItem;
import com.calrivan.full.entities.HomeServicesItemType;
import com.calrivan.full.entities.ServiceType;

import java.util.List;

public class HomeServicesAdapterJL extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept as passed in, so the caller's list is the data set, and a change to it appears only
     * after this adapter is notified.
     */
    private final List<HomeServicesItem> items;
    private final ServiceClickListener listener;

    public HomeServicesAdapterJL(List<HomeServicesItem> items, ServiceClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item type's value doubles as the RecyclerView view type, so items of the same type
        // share recycled holders.
        return items.get(position).getItemType().value();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeServicesItem item = items.get(position);

        // 日志输出：跟踪 item 值
        Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{})
                        + position + StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getServiceType());

        // 处理不同类型的子项
        if (item.getItemType() == HomeServicesItemType.Header) {
            // 头部项
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            // The cast above holds only if the Header type's value is 0, the view type that
            // onCreateViewHolder turns into a HeaderViewHolder.
            viewHolder.icon.setImageResource(item.getResID());
            viewHolder.title.setText(item.getName());
        } else if (item.getItemType() == HomeServicesItemType.Tow) {
            // Tow 类型项
            TowViewHolder viewHolder = (TowViewHolder) holder;
            // The cast above needs Tow items to report view type 2.
            viewHolder.icon.setImageResource(item.getResID());

            // 设置富文本样式
            SpannableString spannableTitle = new SpannableString(item.getName() + "\n" + item.getDesc());
            // The name's length splits the text: [0, nameLength) is the title, and [nameLength,
            // end) is the newline plus the description. For name "Scan" and desc "Quick" the text
            // is "Scan\nQuick" (10 chars), so bold covers 0–4, and the tint and 0.8 size cover
            // 4–10.
            int nameLength = item.getName().length();

            // 设置标题为粗体
            spannableTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置描述颜色
            spannableTitle.setSpan(new ForegroundColorSpan(holder.itemView.getResources().getColor(R.color.home_service_desc)), nameLength, spannableTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // 设置描述字体稍小
            spannableTitle.setSpan(new RelativeSizeSpan(0.8f), nameLength, spannableTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            viewHolder.title.setText(spannableTitle);

            // 设置点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the item captured when this row was bound; a rebind replaces the
                    // handler.
                    listener.onServiceClick(item);
                }
            });
        } else {
            // 服务项
            ServiceViewHolder viewHolder = (ServiceViewHolder) holder;
            // Any other item type lands here and is cast to ServiceViewHolder, which
            // onCreateViewHolder creates for view type 3 and for every value other than 0 and 2.
            viewHolder.icon.setImageResource(item.getResID());
            viewHolder.title.setText(item.getName());

            // 设置服务计数
            if (item.getServiceType() == ServiceType.Picture && item.getName().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                // This named-Picture check must stay ahead of the general Picture branch below. A
                // Picture item with this exact name counts FileScanner3's pictures, and every
                // other Picture item counts FileScanner4's.
                viewHolder.count.setText(FileScanner3.getPictures().size() + "");
            } else if (item.getServiceType() == ServiceType.Video) {
                // Video, voice and document counts add both scanners' results; for example, 3
                // videos from one and 5 from the other show 8.
                viewHolder.count.setText((FileScanner3.getVideos().size() + FileScanner4.getVideos().size()) + "");
            } else if (item.getServiceType() == ServiceType.Voice) {
                viewHolder.count.setText((FileScanner3.getVoices().size() + FileScanner4.getVoices().size()) + "");
            } else if (item.getServiceType() == ServiceType.Document) {
                viewHolder.count.setText((FileScanner3.getDocuments().size() + FileScanner4.getDocuments().size()) + "");
            } else if (item.getServiceType() == ServiceType.Picture) {
                viewHolder.count.setText(FileScanner4.getPictures().size() + "");
            } else if (item.getServiceType() == ServiceType.GPT) {
                // GPT tiles hide the count view instead of showing a number.
                viewHolder.count.setVisibility(View.GONE);
            }

            // 日志输出：跟踪 count 状态
            Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), viewHolder.count + " " + item.getServiceType());

            // 设置点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onServiceClick(item);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Logs each view type as a new holder is created.
        Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}) + viewType);

        // A view type not listed here falls through to the big service layout, which still uses
        // ServiceViewHolder.
        if (viewType == 0) {
            // Inflated against the parent with attachToRoot false, so the list's layout params
            // apply while RecyclerView does the attaching itself.
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_service_header, parent, false));
        } else if (viewType == 2) {
            return new TowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_service_tow, parent, false));
        } else if (viewType == 3) {
            return new ServiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_service, parent, false));
        } else {
            return new ServiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_service_big, parent, false));
        }
    }

    /**
     * Holder for Tow cards. Its title TextView carries both the styled name and the description.
     */
    static class TowViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;
        private final TextView count;

        TowViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.imageView);
            this.title = itemView.findViewById(R.id.textView);
            this.count = itemView.findViewById(R.id.count);
        }
    }

    /**
     * Shared by the regular and big tile layouts, so both must contain views with the ids
     * imageView, textView and count.
     */
    static class ServiceViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;
        private final TextView count;

        ServiceViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.imageView);
            this.title = itemView.findViewById(R.id.textView);
            this.count = itemView.findViewById(R.id.count);
        }
    }

    /**
     * Header layouts need only the imageView and textView ids.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;

        HeaderViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.imageView);
            this.title = itemView.findViewById(R.id.textView);
        }
    }

    /**
     * Implemented by the owner of the list and called from the row click handlers with the tapped
     * item.
     */
    public interface ServiceClickListener {
        void onServiceClick(HomeServicesItem item);
    }
}
