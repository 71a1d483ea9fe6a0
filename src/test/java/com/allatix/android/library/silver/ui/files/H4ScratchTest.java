package com.allatix.android.library.silver.ui.files;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;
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

import java.io.File;
import java.io.FileOutputStream;

import launcher.RecoveryLauncher;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class H4ScratchTest {
    @Test
    public void explore() throws Exception {
        File folder = new File(App.getInstance().getFilesDir(), "Picture");
        folder.mkdirs();
        for (int i = 0; i < 3; i++) {
            File f = new File(folder, "p" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[100 + i]); }
            f.setLastModified(1700000000000L + i * 86400000L * (i == 2 ? 1 : 0));
        }
        System.out.println("CWD " + new File("x").getAbsolutePath());
        System.out.println("ext " + Environment.getExternalStorageDirectory());
        try {
            Uri u = FileProvider.getUriForFile(App.getInstance(), "", new File(folder, "p0.jpg"));
            System.out.println("uri " + u);
        } catch (Throwable t) { System.out.println("FP " + t); }
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        RecoveryLauncher.launchRestored(home, RecoveryType.Picture, "", false, PayActivity.class, "", "");
        Intent intent = shadowOf(home).getNextStartedActivity();
        RestoredActivity a = Robolectric.buildActivity(RestoredActivity.class, intent).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> a.findViewById(R.id.select).getVisibility() == View.VISIBLE);
        System.out.println("count " + rv.getAdapter().getItemCount());
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) System.out.println(" type " + rv.getAdapter().getItemViewType(i));
        System.out.println("unlock " + a.findViewById(R.id.unlock).getVisibility());
        rv.measure(1080, 1920); rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("next " + next.getComponent() + " " + next.getExtras());
        a.findViewById(R.id.select).performClick();
        ((android.widget.CheckBox) a.findViewById(R.id.select_all)).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof app.dialog.DeleteResultDialog);
        System.out.println("left " + java.util.Arrays.toString(folder.list()) + " items " + rv.getAdapter().getItemCount());
        System.out.println("msg " + ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText());
        try {
            PictureActivity p = Robolectric.buildActivity(PictureActivity.class, next).setup().get();
            System.out.println("pic size " + ((android.widget.TextView) p.findViewById(R.id.size)).getText() + " dpi " + ((android.widget.TextView) p.findViewById(R.id.dpi)).getText());
        } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
