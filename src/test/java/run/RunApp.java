/*
 * Boots the app under Robolectric with native graphics, so drawn views render to real pixels. The
 * launcher is found the way a home screen finds it, by resolving a MAIN/LAUNCHER intent within the
 * app's own package, and it is built through its whole lifecycle. Between steps, the main looper
 * is idled while real time passes. save draws the activity's window and, if present, a dialog's
 * window onto one bitmap. The server is stopped even when a step throws.
 */
package run;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.Ruanmengdashi.R;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's run command: starts the stub server, then the manifest's launcher activity as a phone would,
 * runs it for a few seconds and saves a PNG of the screen to target/screen.png;
 * where it asks for the agreement, agrees and saves the next screen to target/next.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(18080, new File("target/stub-data"));
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
            // A null resolve result, meaning no launcher activity, throws NullPointerException
            // here; asSubclass rejects a class that isn't an Activity.
            Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, main).setup().get();
            // 60 rounds of 50 ms, about 3 s.
            idle(60);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog is null when no dialog was created; a dismissed one counts as not
            // asking.
            boolean asks = dialog != null && dialog.isShowing();
            save(activity.getWindow().getDecorView(), asks ? dialog.getWindow().getDecorView() : null, "target/screen.png");
            System.out.println("Started " + type.getName() + "; screen saved to target/screen.png");
            if (asks && dialog.findViewById(R.id.done) != null) {
                // as a user would: accept the agreement, then show the screen the app goes on to
                dialog.findViewById(R.id.done).performClick();
                idle(100);
                // Robolectric only records the started intent and launches nothing, so the next
                // activity is built from it below.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                    idle(60);
                    save(shown.getWindow().getDecorView(), null, "target/next.png");
                    System.out.println("Agreed; " + shown.getClass().getName() + " saved to target/next.png");
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background threads real time between idles; idle runs only what is
            // already due on the main looper.
            Thread.sleep(50);
        }
    }

    private static void save(View screen, View dialog, String name) throws IOException {
        int w = 1080, h = 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, w, h);
        screen.draw(canvas);
        if (dialog != null) {
            // AT_MOST lets the dialog be narrower than 90% of the width, 972 px here.
            dialog.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            dialog.layout(0, 0, dialog.getMeasuredWidth(), dialog.getMeasuredHeight());
            canvas.save();
            // Centres the dialog: one of 972 × 600 gets an offset of (54, 660); restore then drops
            // the offset.
            canvas.translate((w - dialog.getMeasuredWidth()) / 2f, (h - dialog.getMeasuredHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        // The result of mkdirs is ignored; a folder that can't be made shows up as the stream's
        // IOException.
        new File("target").mkdirs();
        try (OutputStream out = new FileOutputStream(name)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
