/*
 * Plays the chosen audio file on a looping MediaPlayer, shows the file's modification time and
 * size, and moves a progress bar from a timer. onCreate prepares the player synchronously, and the
 * prepared callback sets the bar's maximum and starts playback. The play and pause buttons swap
 * visibility and start or cancel the timer. When getRecovered() is false, the timer stops playback
 * at three seconds and offers a dialog that opens the payment screen.
 */
package com.allatix.android.library.silver.ui.files;

import app.resources.StringDecoder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.utils.FileUtil;
import com.calrivan.full.entities.ServiceType;
import com.calrivan.full.ui.PayActivity;

import java.util.Timer;
import java.util.TimerTask;

public class AudioActivity extends FilePreviewWithExportStorageActivity implements View.OnClickListener {

    View pauseButton;
    View playButton;

    /**
     * startProgressTimer creates the timer and task, and stopProgressTimer nulls both, so a null
     * timer means no polling is running.
     */
    private Timer timer;
    private TimerTask progressTask;
    private ProgressBar progressBar;

    private MediaPlayer mediaPlayer;

    /**
     * The bar stops moving while paused because the timer is cancelled before the player pauses.
     */
    private void pausePlayback() {
        pauseButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
        stopProgressTimer();
        mediaPlayer.pause();
    }

    /**
     * onMediaPrepared also calls this, so playback starts on its own once the file is ready.
     */
    private void resumePlayback() {
        playButton.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        startProgressTimer();
        mediaPlayer.start();
    }

    private void startProgressTimer() {
        // A new Timer is built on every call, so the previous one must be stopped first or it
        // keeps polling.
        timer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the timer's thread every 100 ms, and the position is in
                // milliseconds, so 3000 is three seconds.
                int progress = mediaPlayer.getCurrentPosition();
                // Without getRecovered(), playback stops after three seconds and the pay screen is offered.
                if (!getRecovered() && progress >= 3000) {
                    // The dialog and the player reset must run on the UI thread. resetPlayback
                    // rewinds to zero, so the check fires again after each fresh three seconds of
                    // play.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetPlayback();
                            new AlertDialog.Builder(AudioActivity.this).setMessage(StringDecoder.decode(new byte[]{}, new byte[]{})).setPositiveButton(StringDecoder.decode(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(AudioActivity.this, PayActivity.class);
                                    // The payment screen receives the service as the enum
                                    // constant's name.
                                    intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ServiceType.Voice.name());
                                    startActivity(intent);
                                }
                            }).show();
                        }
                    });
                } else {
                    // The bar's maximum is the duration, so a position of 1500 in a 3000 ms file
                    // fills half the bar.
                    progressBar.setProgress(progress);
                }
            }
        };
        // The first tick runs at once, then one every 100 ms until cancelled.
        timer.schedule(progressTask, 0, 100);
    }

    /**
     * A second call finds both fields null and does nothing.
     */
    private void stopProgressTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }


    public void onMediaPrepared(MediaPlayer mp) {
        progressBar.setMax(mediaPlayer.getDuration());
        resumePlayback();
    }

    public void onMediaCompleted(MediaPlayer mp) {
        stopProgressTimer();
    }

    /**
     * Same as pausePlayback but also rewinds, so the next play starts from zero.
     */
    public void resetPlayback() {
        pauseButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
        stopProgressTimer();
        mediaPlayer.pause();
        mediaPlayer.seekTo(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pause) {
            pausePlayback();
        } else if (v.getId() == R.id.play) {
            resumePlayback();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        setToolbarTitle(StringDecoder.decode(new byte[]{}, new byte[]{}));
        progressBar = findViewById(R.id.progressBar);

        pauseButton = findViewById(R.id.pause);
        playButton = findViewById(R.id.play);
        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        // Both buttons stay hidden until the player is prepared, so neither can act on an
        // unprepared player.
        pauseButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);

        TextView time = findViewById(R.id.time);
        TextView size = findViewById(R.id.size);

        SpannableStringBuilder timeInfo = new SpannableStringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
        timeInfo.append(FileUtil.getTime(getFile().lastModified()));
        // Only the first three characters are coloured, and Math.min keeps the span end inside a
        // shorter text.
        timeInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fileInfoItemHeadColor)), 0, Math.min(3, timeInfo.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        time.setText(timeInfo);

        SpannableStringBuilder sizeInfo = new SpannableStringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
        sizeInfo.append(FileUtil.getSize(getFile().length()));
        sizeInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fileInfoItemHeadColor)), 0, Math.min(3, sizeInfo.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        size.setText(sizeInfo);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // If this fails, the exception is only printed. prepare then fails as well, so
            // onMediaPrepared never runs and both buttons stay hidden.
            mediaPlayer.setDataSource(getFilePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listeners are attached before prepare(), and its prepared callback is what first
        // starts playback.
        mediaPlayer.setOnPreparedListener(AudioActivity.this::onMediaPrepared);
        mediaPlayer.setOnCompletionListener(AudioActivity.this::onMediaCompleted);
        try {
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Playback pauses when the screen is left and nothing resumes it on return.
        pausePlayback();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }
}
