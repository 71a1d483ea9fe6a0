/*
 * Shows a chat in a RecyclerView with two row layouts, one for the user's own messages and one for
 * everyone else's. getItemViewType makes the choice from each message's getMy flag, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder sets the text and shows the
 * sender's name only for other people's messages in a group chat. It takes the avatar from the
 * constructor's own URL or from the message itself.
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
import com.allatix.android.library.silver.entities.WeixinMessage;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;

public class WeixinMessagesAdapter extends RecyclerView.Adapter<WeixinMessagesAdapter.ViewHolder> {

    List<WeixinMessage> messages;

    private String myAvatarUrl;

    /**
     * Copied from the isGroup constructor argument; true makes other senders' names visible.
     */
    private Boolean showName;

    public WeixinMessagesAdapter(List<WeixinMessage> messages, String myAvatarUrl, boolean isGroup) {
        this.messages = messages;
        this.myAvatarUrl = myAvatarUrl;
        this.showName = isGroup;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // Type 0 comes from getItemViewType for own messages; any other value gets the layout for
        // other senders.
        if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weixin_message_my, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weixin_message_he, parent, false);
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WeixinMessage message = messages.get(position);
        // Both layouts need a view with the title id, because nameView is touched on every bind;
        // GONE rather than INVISIBLE keeps the hidden name from taking up space.
        if (showName && !message.getMy()) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(message.getName());
        } else {
            holder.nameView.setVisibility(View.GONE);
        }
        holder.contentView.setText(message.getContent());
        String avatar;
        // Own messages ignore the message's avatar fields and always use the URL given at
        // construction.
        if (message.getMy()) {
            avatar = myAvatarUrl;
        } else {
            // Another sender's remote URL is preferred, with the local path as fallback when the
            // URL is null.
            avatar = message.getAvatarUrl() != null ? message.getAvatarUrl() : message.getAvatarPath();
        }
        Glide.with(holder.itemView.getContext())
                .load(avatar)
                .placeholder(R.drawable.s_ic_weixin_default_avatar)
                .transform(new RoundedCorners(10))
                .into(holder.avatarView);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, messages [own, other, own] give view types 0, 1, 0, so recycled rows are
        // only reused within the same layout.
        if (messages.get(position).getMy()) {
            return 0;
        } else {
            return 1;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView contentView;
        private ImageView avatarView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.title);
            contentView = itemView.findViewById(R.id.content);
            avatarView = itemView.findViewById(R.id.imageView);
        }
    }
}
