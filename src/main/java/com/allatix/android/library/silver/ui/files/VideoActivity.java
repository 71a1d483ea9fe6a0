/*
 * Preview screen for a video file supplied by the parent preview activity. It fills two info
 * lines, modification time and size, each tinting the first three characters of its heading, then
 * loads the video. Playback with controls starts only when getRecovered() is true; otherwise the
 * openVip view is shown and routes clicks to onOpenVip.
 */
package com.allatix.android.library.silver.ui.files;

import app.resources.StringDecoder;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.utils.FileUtil;

public class VideoActivity extends FilePreviewWithExportAlbumActivity {

    private VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        setToolbarTitle(StringDecoder.decode(new byte[]{}, new byte[]{}));
        videoView = findViewById(R.id.videoView);
        View openVip = findViewById(R.id.openVip);

        TextView time = findViewById(R.id.time);
        TextView size = findViewById(R.id.size);
        SpannableStringBuilder timeInfo = new SpannableStringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
        timeInfo.append(FileUtil.getTime(getFile().lastModified()));
        // Math.min keeps the span inside the text when heading plus value is shorter than three
        // characters.
        timeInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fileInfoItemHeadColor)), 0, Math.min(3, timeInfo.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        time.setText(timeInfo);
        SpannableStringBuilder sizeInfo = new SpannableStringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
        sizeInfo.append(FileUtil.getSize(getFile().length()));
        sizeInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fileInfoItemHeadColor)), 0, Math.min(3, sizeInfo.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        size.setText(sizeInfo);

        // The path is set before the branch, so the video is loaded even when it is not started.
        videoView.setVideoPath(getFilePath());
        if (getRecovered()) {
            openVip.setVisibility(View.GONE);
            videoView.setMediaController(new MediaController(this));
            videoView.start();
        } else {
            // without the recovery unlocked the video is not played; the button leads to the pay screen
            openVip.setVisibility(View.VISIBLE);
            openVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOpenVip();
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Pausing before the parent's onPause stops playback when the screen leaves the
        // foreground.
        videoView.pause();
        super.onPause();
    }
}
