package com.allatix.android.library.silver.ui.files;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.calrivan.full.App;
import com.calrivan.full.ui.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import launcher.RecoveryLauncher;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class H4ScratchTest {
    @Test
    public void explore() throws Exception {
        File pic = new File("Picture");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try {
            Intent intent = new Intent(App.getInstance(), PictureActivity.class).putExtra("", "Picture");
            PictureActivity p = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
            System.out.println("pic size " + ((TextView) p.findViewById(R.id.size)).getText() + " dpi " + ((TextView) p.findViewById(R.id.dpi)).getText() + " len " + pic.length());
            System.out.println("mask " + p.findViewById(R.id.mask).getVisibility() + " openVip " + p.findViewById(R.id.openVip).getVisibility());
            p.findViewById(R.id.openVip).performClick();
            System.out.println("vip -> " + shadowOf(p).getNextStartedActivityForResult().intent);
            p.findViewById(R.id.share).performClick();
            System.out.println("share dlg " + ShadowDialog.getLatestDialog());
        } catch (Throwable t) { t.printStackTrace(System.out); }
        finally { pic.delete(); }
        try {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("Voice"), new ShadowMediaPlayer.MediaInfo(10000, 0));
            Intent intent = new Intent(App.getInstance(), AudioActivity.class).putExtra("", "Voice");
            AudioActivity a = Robolectric.buildActivity(AudioActivity.class, intent).setup().get();
            System.out.println("play " + a.findViewById(R.id.play).getVisibility() + " pause " + a.findViewById(R.id.pause).getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3200));
            Thread.sleep(400);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("dlg " + ShadowDialog.getLatestDialog() + " play " + a.findViewById(R.id.play).getVisibility());
        } catch (Throwable t) { t.printStackTrace(System.out); }
        try {
            Intent intent = new Intent(App.getInstance(), VideoActivity.class).putExtra("", "Video");
            VideoActivity v = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
            System.out.println("video ok " + v.findViewById(R.id.openVip).getVisibility());
        } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
