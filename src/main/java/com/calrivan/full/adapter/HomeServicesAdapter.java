/*
 * Renders the home service grid with three row kinds: a header, a two-line "Tow" row, and a plain
 * service row showing a file count. getItemViewType passes each item's type value to
 * onCreateViewHolder, which picks the layout: 0 for header, 2 for Tow, anything else for service.
 * onBindViewHolder then branches on the enum and casts the holder. Those casts succeed only if
 * Header.value() is 0 and Tow.value() is 2. Service counts come from the static lists of
 * FileScanner3 and FileScanner4, read at bind time.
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

public class HomeServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnServiceClickListener {

        void onServiceClick(HomeServicesItem item);
    }

    /**
     * Held by reference; every position passed in by RecyclerView indexes straight into it.
     */
    private final List<HomeServicesItem> items;
    private final OnServiceClickListener listener;

    public HomeServicesAdapter(List<HomeServicesItem> items, OnServiceClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(final int position) {
        return items.get(position).getItemType().value();
    }


    static class ServiceViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;
        private final TextView count;


        ServiceViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.imageView);
            title = view.findViewById(R.id.textView);
            count = view.findViewById(R.id.count);
        }
    }

    /**
     * Same views as ServiceViewHolder but bound to the two-line layout, where count is not
     * written.
     */
    static class TowViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;
        private final TextView count;


        TowViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.imageView);
            title = view.findViewById(R.id.textView);
            count = view.findViewById(R.id.count);
        }
    }

    /**
     * Has no count view; header rows also get no click listener in onBindViewHolder.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;

        HeaderViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.imageView);
            title = view.findViewById(R.id.textView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeServicesItem item = items.get(position);
        Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + position + StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getServiceType());
        if (item.getItemType() == HomeServicesItemType.Header) {
            HeaderViewHolder vh = (HeaderViewHolder) holder;
            vh.icon.setImageResource(item.getResID());
            vh.title.setText(item.getName());
        } else if (item.getItemType() == HomeServicesItemType.Tow) {
            TowViewHolder vh = (TowViewHolder) holder;
            vh.icon.setImageResource(item.getResID());
            // The name and description share one TextView. For example, name "Scan" (4 chars) and
            // desc "Files" give "Scan\nFiles": bold covers 0 to 4, and the colour and 0.8 size
            // spans cover 4 to 10, newline included.
            SpannableString spannableTitle = new SpannableString(item.getName() + "\n" + item.getDesc());
            spannableTitle.setSpan(new StyleSpan(Typeface.BOLD),
                    0, item.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableTitle.setSpan(new ForegroundColorSpan(holder.itemView.getResources().getColor(R.color.home_service_desc)),
                    item.getName().length(), spannableTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableTitle.setSpan(new RelativeSizeSpan(0.8f),
                    item.getName().length(), spannableTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            vh.title.setText(spannableTitle);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onServiceClick(item);
                }
            });

        } else {
            ServiceViewHolder vh = (ServiceViewHolder) holder;
            vh.icon.setImageResource(item.getResID());
            vh.title.setText(item.getName());
            // A Picture item whose name matches the decoded constant shows only FileScanner3
            // pictures. Any other Picture item falls through to the last branch and shows
            // FileScanner4 pictures, so this check must stay ahead of that one.
            if (item.getServiceType() == ServiceType.Picture && item.getName().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                // Concatenating with "" turns the int into text; passing a bare int to setText
                // would look it up as a string resource id.
                vh.count.setText("" + FileScanner3.getPictures().size());
            } else if (item.getServiceType() == ServiceType.Video) {
                // Video, voice and document counts add both scanners, e.g. 3 videos plus 5 videos
                // shows "8". Service types with no branch leave the count text as it is.
                vh.count.setText("" + (FileScanner3.getVideos().size() + FileScanner4.getVideos().size()));
            } else if (item.getServiceType() == ServiceType.Voice) {
                vh.count.setText("" + (FileScanner3.getVoices().size() + FileScanner4.getVoices().size()));
            } else if (item.getServiceType() == ServiceType.Document) {
                vh.count.setText("" + (FileScanner3.getDocuments().size() + FileScanner4.getDocuments().size()));
            } else if (item.getServiceType() == ServiceType.Picture) {
                vh.count.setText("" + (FileScanner4.getPictures().size()));
            }
            Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), vh.count + " " + item.getServiceType());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onServiceClick(item);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Any view type other than 0 or 2 falls back to the plain service layout.
        if (viewType == 0) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_service_header, parent, false));
        } else if (viewType == 2) {
            return new TowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_service_tow, parent, false));
        } else {
            return new ServiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_service, parent, false));
        }
    }
}
