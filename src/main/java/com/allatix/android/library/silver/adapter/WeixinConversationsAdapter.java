/*
 * Shows conversations in a RecyclerView, one row per WeixinConversation with its name, content
 * text and a rounded avatar, and passes row taps to a ConversationClickListener.
 * onCreateViewHolder inflates the row layout and the ViewHolder looks up its three views once.
 * onBindViewHolder then fills those views for the item at the given position. The constructor
 * stores the caller's list reference, so after changing that list the caller must call the
 * RecyclerView notify methods.
 */
package com.allatix.android.library.silver.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;
import com.bumptech.glide.Glide;
import com.allatix.android.library.silver.entities.WeixinConversation;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;

public class WeixinConversationsAdapter extends RecyclerView.Adapter<WeixinConversationsAdapter.ViewHolder> {
    /**
     * Backing list, read by position in onBindViewHolder and sized in getItemCount.
     */
    private List<WeixinConversation> conversations;

    private ConversationClickListener listener;

    public WeixinConversationsAdapter(List<WeixinConversation> conversations, ConversationClickListener clickListener) {
        this.conversations = conversations;
        this.listener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weixin_conversations, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WeixinConversation conversation = conversations.get(position);
        holder.nameView.setText(conversation.getName());
        holder.descView.setText(conversation.getContent());
        String avatar = conversation.getAvatarPath();
        // A non-null remote URL takes precedence, so the local path is used only when the URL is
        // null.
        if (conversation.getAvatarUrl() != null) {
            avatar = conversation.getAvatarUrl();
        }
        // The placeholder shows until the load finishes or if it fails, and RoundedCorners(10)
        // rounds the corners with a 10 pixel radius.
        Glide.with(holder.itemView.getContext())
                .load(avatar)
                .placeholder(R.drawable.s_ic_weixin_default_avatar)
                .transform(new RoundedCorners(10))
                .into(holder.avatarView);
        // The listener is set again on every bind, so a recycled row reports the conversation it
        // now shows; a null listener passed to the constructor would make any tap throw.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConversationClick(conversation);
            }
        });
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    /**
     * Holds the views looked up once per inflated row, so binding does no further findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView descView;
        private ImageView avatarView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.title);
            descView = itemView.findViewById(R.id.desc);
            avatarView = itemView.findViewById(R.id.imageView);
        }
    }

    public interface ConversationClickListener {

        void onConversationClick(WeixinConversation conversation);
    }
}
