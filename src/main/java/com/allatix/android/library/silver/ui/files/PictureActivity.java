/*
 * Shows one image file. onCreate reads its pixel size from the file header, fills in the path,
 * time, size and dimension rows, and loads the picture with Glide. When the file counts as
 * recovered, the mask and VIP prompt are hidden and a tap opens a full-screen PhotoPreview.
 * Otherwise the bottom bar is hidden and a VIP button opens the purchase screen. The image view is
 * resized once the container has been laid out.
 */
package com.allatix.android.library.silver.ui.files;

import app.resources.StringDecoder;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ruanmengdashi.R;
import com.bumptech.glide.Glide;
import com.allatix.android.library.silver.utils.FileUtil;
import com.allatix.android.library.silver.utils.ViewUtil;
import com.wgw.photo.preview.PhotoPreview;

import image.callbacks.FrameLayoutFilter;

public class PictureActivity extends FilePreviewWithExportAlbumActivity {
    private View imageLayout;
    /**
     * Pixel dimensions taken from the bounds-only decode; BitmapFactory leaves them at -1 when the
     * file cannot be decoded.
     */
    private Integer imageWidth;
    private Integer imageHeight;
    private ImageView imageView;
    private String path;

    /**
     * Sets the image view's layout params from ViewUtil using the container and the image size, so
     * it needs imageLayout to be measured already.
     */
    public void updateZoomLayout() {
        imageView.setLayoutParams(ViewUtil.getZoomLayoutParams(imageLayout, imageWidth, imageHeight));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating first lets the base and album classes wire the share, delete and export
        // buttons before any findViewById here.
        setContentView(R.layout.activity_picture);
        setToolbarTitle(StringDecoder.decode(new byte[]{}, new byte[]{}));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no bitmap memory is allocated just to learn the size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(getFilePath(), options);
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;
        imageLayout = findViewById(R.id.imageLayout);
        View picBottom = findViewById(R.id.pic_bottom);
        View openVip = findViewById(R.id.openVip);
        imageView = findViewById(R.id.imageView);
        View mask = findViewById(R.id.mask);

        Intent intent = getIntent();
        // Optional path extra; when present it is shown instead of the file path.
        path = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));

        if (getRecovered()) {
            mask.setVisibility(View.GONE);
            openVip.setVisibility(View.GONE);
            if (path != null) {
                TextView textView = findViewById(R.id.path);
                textView.setText(StringDecoder.decode(new byte[]{}, new byte[]{})  + path);
            } else {
                TextView textView = findViewById(R.id.path);
                textView.setText(StringDecoder.decode(new byte[]{}, new byte[]{})  + getFilePath());
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a full-screen viewer of just this file, loaded with Glide; the
                    // long-click filter returns true for every layout.
                    PhotoPreview.with(PictureActivity.this)
                        .sources(getFilePath())
                        .imageLoader(
                            (position, model, targetView) -> Glide.with(targetView.getContext())
                                .load((String) model)
                                .into(targetView)
                        )
                        .fullScreen(true)
                        .onLongClickListener(new FrameLayoutFilter() {
                            @Override
                            public boolean test(FrameLayout layout) {
                                return true;
                            }
                        })
                        .build()
                        .show();
                    // The path row is made visible once the preview has been opened.
                    findViewById(R.id.path).setVisibility(View.VISIBLE);
                }
            });
        } else {
            picBottom.setVisibility(View.GONE);
            openVip.setVisibility(View.VISIBLE);
            openVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOpenVip();
                }
            });
        }

        TextView dpi = findViewById(R.id.dpi);
        SpannableStringBuilder timeInfo = new SpannableStringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
        timeInfo.append(FileUtil.getTime(getFile().lastModified()));
        // Colors the first three characters with the header color; Math.min keeps the span end
        // inside the text if it is shorter.
        timeInfo.setSpan(
            new ForegroundColorSpan(
                getResources().getColor(R.color.fileInfoItemHeadColor)
            ),
            0,
            Math.min(3, timeInfo.length()),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        TextView time = findViewById(R.id.time);
        time.setText(timeInfo);

        SpannableStringBuilder sizeInfo = new SpannableStringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
        sizeInfo.append(FileUtil.getSize(getFile().length()));
        sizeInfo.setSpan(
            new ForegroundColorSpan(
                getResources().getColor(R.color.fileInfoItemHeadColor)
            ),
            0,
            Math.min(3, sizeInfo.length()),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        TextView size = findViewById(R.id.size);
        size.setText(sizeInfo);


        // Builds a prefix, then width, separator and height (for example 1920 and 1080 with the
        // separator between), and colors its first four characters.
        SpannableStringBuilder dpiInfo = new SpannableStringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
        dpiInfo.append(String.valueOf(imageWidth));
        dpiInfo.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        dpiInfo.append(String.valueOf(imageHeight));
        dpiInfo.setSpan(
            new ForegroundColorSpan(
                getResources().getColor(R.color.fileInfoItemHeadColor)
            ),
            0,
            Math.min(4, dpiInfo.length()),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // Without a thumbnail, a tip is appended and colored from its start offset len to the new
        // end, so the earlier span is left untouched.
        if (!getHasThumbnail()) {
            int len = dpiInfo.length();
            dpiInfo.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            dpiInfo.setSpan(
                new ForegroundColorSpan(
                    getResources().getColor(R.color.fileInfoItemTipsColor)
                ),
                len,
                dpiInfo.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        dpi.setText(dpiInfo);
        // Posting waits until imageLayout has been measured; run directly here, the container's
        // size would still be zero.
        imageLayout.post(new Runnable() {
            @Override
            public final void run() {
                updateZoomLayout();
            }
        });

        // skipMemoryCache(false) keeps Glide's memory cache in use for this load.
        Glide.with(this)
            .load(getFilePath())
            .skipMemoryCache(false)
            .into(imageView);
    }

}
