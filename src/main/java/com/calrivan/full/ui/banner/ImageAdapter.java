/*
 * Shows banner ads as full-size images in a carousel and opens each ad's page when tapped.
 * onCreateHolder builds a bare center-cropped ImageView for every page, and onBindView fills it
 * for one ADBean.ADBeanInner item. The image comes from the item's banner field through Glide, and
 * a tap starts WebActivity with the item's title and url as extras.
 */
package com.calrivan.full.ui.banner;

import app.resources.StringDecoder;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.calrivan.full.entities.ad.ADBean;
import com.calrivan.full.ui.WebActivity;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<ADBean.ADBeanInner, ImageAdapter.ImageViewHolder> {


    public ImageAdapter(List<ADBean.ADBeanInner> datas) {
        super(datas);
    }

    /**
     * Holds the page's ImageView, which is also the holder's itemView, because onCreateHolder
     * passes the same view to both.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ImageViewHolder(@NonNull ImageView view) {
            super(view);
            this.image = view;
        }
    }

    @Override
    public void onBindView(ImageViewHolder holder, final ADBean.ADBeanInner banner, int position, int size) {
        // The placeholder drawable is shown until Glide finishes loading the image from the banner
        // field.
        Glide.with(holder.itemView.getContext())
                .load(banner.banner)
                .transform(new RoundedCorners(10))
                .placeholder(R.drawable.s_ic_weixin_default_avatar)
                .transform(new RoundedCorners(30))
                .into(holder.image);

        // Every bind sets a new listener, so a recycled view opens the item it was last bound to
        // and never an earlier one.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(holder.itemView.getContext(), WebActivity.class);
                // WebActivity reads the title and url back under these two extra keys, so the keys
                // must match the ones it uses.
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), banner.title);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), banner.url);
                holder.itemView.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public ImageViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // No layout is inflated, so the holder can only reach the image through the view itself.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageViewHolder(imageView);
    }


}
