/*
 * Shows friends in a RecyclerView as rows of name and rounded avatar, and passes row taps to a
 * FriendClickListener. Each row is inflated once in onCreateViewHolder, and its views are filled
 * in onBindViewHolder for the friend at that position. The constructor stores the caller's list
 * reference, so changes to that list need a notify call before they appear.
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
import com.allatix.android.library.silver.entities.WeixinFriend;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;

public class WeixinFriendsAdapter extends RecyclerView.Adapter<WeixinFriendsAdapter.ViewHolder> {
    /**
     * Backing list, read by position in onBindViewHolder and sized in getItemCount.
     */
    List<WeixinFriend> friends;

    FriendClickListener listener;

    public WeixinFriendsAdapter(List<WeixinFriend> friends, FriendClickListener listener) {
        this.friends = friends;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weixin_friends, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WeixinFriend friend = friends.get(position);
        holder.nameView.setText(friend.getName());
        String avatar = friend.getAvatarPath();
        // The remote URL wins whenever it is non-null; the local path is only the fallback.
        if (friend.getAvatarUrl() != null) {
            avatar = friend.getAvatarUrl();
        }
        // The default avatar shows while loading or if the load fails, and corners are rounded
        // with a 10 pixel radius.
        Glide.with(holder.itemView.getContext())
                .load(avatar)
                .placeholder(R.drawable.s_ic_weixin_default_avatar)
                .transform(new RoundedCorners(10))
                .into(holder.avatarView);
        // Rebinding replaces the listener, so a recycled row always reports the friend it
        // currently shows; the constructor's listener must be non-null for taps to work.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFriendClick(friend);
            }
        });
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    /**
     * Looks up the name and avatar views once per inflated row; the name uses the textView id, not
     * title as in the other adapters.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView avatarView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textView);
            avatarView = itemView.findViewById(R.id.imageView);
        }

    }

    public interface FriendClickListener {

        void onFriendClick(WeixinFriend friend);
    }
}
