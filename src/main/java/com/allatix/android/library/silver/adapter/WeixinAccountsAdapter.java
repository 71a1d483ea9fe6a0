/*
 * Shows accounts as rows with an avatar and a name, and reports each tap to an
 * OnAccountClickListener. When an account's number differs from its name, the number appears on a
 * second line in a smaller, tinted style.
 */
package com.allatix.android.library.silver.adapter;

import app.resources.StringDecoder;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;
import com.bumptech.glide.Glide;
import com.allatix.android.library.silver.entities.WeixinUser;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;

public class WeixinAccountsAdapter extends RecyclerView.Adapter<WeixinAccountsAdapter.ViewHolder> {

    private List<WeixinUser> accounts;
    private OnAccountClickListener listener;

    public WeixinAccountsAdapter(List<WeixinUser> accounts, OnAccountClickListener listener) {
        this.accounts = accounts;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weixin_accounts, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WeixinUser account = accounts.get(position);

        // When name and number are equal, only the name is shown. For name "abc" and number "x12",
        // the text is "abc\nx12" and the spans run from 3 to 8, starting at the line break.
        if (!account.getName().equals(account.getNumber())) {
            SpannableString ss = new SpannableString(account.getName() + "\n" + account.getNumber());

            // SPAN_EXCLUSIVE_INCLUSIVE makes any text added at the end take this color too.
            ss.setSpan(new ForegroundColorSpan(holder.itemView.getResources().getColor(R.color.weixin_account_number)), account.getName().length(), ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            // The number is drawn at 0.8 times the normal text size.
            ss.setSpan(new RelativeSizeSpan(0.8f), account.getName().length(), ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.nameView.setText(ss);
        } else {
            holder.nameView.setText(account.getName());
        }

        String icon = account.getAvatarPath();
        // A non-null avatar URL wins over the local avatar path.
        if (account.getAvatarUrl() != null) {
            icon = account.getAvatarUrl();
        }
        // The default avatar shows while the image loads, and the loaded image gets corners
        // rounded with a radius of 10 pixels.
        Glide.with(holder.itemView.getContext()).load(icon).placeholder(R.drawable.s_ic_weixin_default_avatar).transform(new RoundedCorners(10)).into(holder.avatar);
        // The lambda holds the account object itself, not its position.
        holder.itemView.setOnClickListener(v -> listener.onAccountClick(account));
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public interface OnAccountClickListener {
        void onAccountClick(WeixinUser account);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView avatar;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textView);
            avatar = itemView.findViewById(R.id.imageView);
        }
    }
}
