package com.calrivan.full.ui;

import static org.robolectric.Shadows.shadowOf;

import com.calrivan.full.App;
import com.calrivan.full.entities.v2.LoginData;
import com.calrivan.full.utils.FileStringStore;
import com.calrivan.full.utils.RecoveryAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.login.LoginDataLoader;
import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class H5DebugTest {
    @Test
    public void dbg2() throws Exception { dbg(); }
    @Test
    public void dbg() throws Exception {
        StubServer server = TestServer.start();
        try {
            FileStringStore.writeContent("");
            App.savePrivacyGranted();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            LoginData d = LoginDataLoader.loadLoginData();
            System.out.println("DBG dir=" + android.os.Environment.getDataDirectory() + " content=" + FileStringStore.readContent().length() + " user=" + d.getUsername() + " no=[" + d.getVersionNo() + "] over=" + d.getVersionOverDateLong() + " now=" + System.currentTimeMillis() + " exp=" + d.isExiperd() + " avail=" + RecoveryAccess.isRecoveryTypeAvailable(App.getInstance(), "Picture"));
        } finally {
            server.stop();
        }
    }
}
