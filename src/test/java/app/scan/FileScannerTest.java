package app.scan;

import android.os.Environment;

import com.allatix.android.library.silver.entities.RecoveryType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileScannerTest {
    @Test
    public void probe() throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "a.jpg");
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(new byte[2048]); }
        try {
            System.out.println("RESULT " + FileScanner2.scanFile(f, f.getName(), RecoveryType.Picture));
        } catch (Throwable t) { System.out.println("THROWN " + t); }
        System.out.println("ROOT " + Environment.getExternalStorageDirectory());
    }
}
