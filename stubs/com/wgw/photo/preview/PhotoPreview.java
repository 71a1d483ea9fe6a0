package com.wgw.photo.preview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import image.callbacks.FrameLayoutFilter;
import image.callbacks.ImageBinder;

/**
 * Stand-in for the PhotoPreview library, which is not available here. It shows one picture over the screen in a
 * plain dialog: the picture fills the dialog (scaled to fit), the caller's binder loads it, a tap closes it and a
 * long press asks the caller's filter. Only the members the app calls, under the library's names.
 */
public class PhotoPreview {

    private final Builder builder;
    private Dialog dialog;

    private PhotoPreview(Builder builder) {
        this.builder = builder;
    }

    /** Starts a preview over the given screen. */
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Shows the picture. */
    public void show() {
        final FrameLayout frame = new FrameLayout(builder.activity);
        frame.setBackgroundColor(Color.BLACK);
        ImageView imageView = new ImageView(builder.activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frame.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog = new Dialog(builder.activity, builder.fullScreen
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar);
        dialog.setContentView(frame);
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        frame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return builder.longPressFilter != null && builder.longPressFilter.test(frame);
            }
        });
        if (builder.binder != null) {
            // Binds position 0 with the single source as given, whereas the library passes each
            // picture's index within its list of sources.
            builder.binder.onBindImage(0, builder.source, imageView);
        }
        dialog.show();
    }

    public static class Builder {
        private final Activity activity;
        private Object source;
        private ImageBinder binder;
        private boolean fullScreen;
        private FrameLayoutFilter longPressFilter;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        /** The picture to show (a path, or whatever the binder loads). */
        public Builder sources(Object source) {
            this.source = source;
            return this;
        }

        /** Loads the picture into the preview's view. */
        public Builder imageLoader(ImageBinder binder) {
            this.binder = binder;
            return this;
        }

        /** Whether the preview covers the status bar too. */
        public Builder fullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        /** Asked on a long press of the preview; its answer tells whether the press was used. */
        public Builder onLongClickListener(FrameLayoutFilter filter) {
            this.longPressFilter = filter;
            return this;
        }

        /** Builds the preview. */
        public PhotoPreview build() {
            return new PhotoPreview(this);
        }
    }
}
