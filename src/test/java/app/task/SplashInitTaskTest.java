/*
 * Runs the splash start-up against the local test server. Each start must end on MainActivity
 * after a login, and the stored login is read back through CipherUtils and JsonParser. The tests
 * cover reuse of the stored login, non-ASCII storage and VIP access by expiry. They also cover a
 * dead or junk-answering server, where a toast appears, the splash stays open and the cases list
 * stays empty.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calrivan.full.App;
import com.calrivan.full.adapter.CasesAdapter;
import com.calrivan.full.entities.CasesItem;
import com.calrivan.full.entities.v2.LoginData;
import com.calrivan.full.ui.SplashActivity;
import com.calrivan.full.ui.main.CasesFragment;
import com.calrivan.full.ui.main.MainActivity;
import com.calrivan.full.utils.FileStringStore;
import com.calrivan.full.utils.RecoveryAccess;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import app.resources.CipherUtils;
import json.JsonParser;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SplashInitTaskTest {

    /**
     * The rule runs a fresh server for each test, reachable as running.server.
     */
    @Rule
    public final TestServer.Running running = new TestServer.Running();

    private void startApp() {
        assertEquals(MainActivity.class.getName(), TestServer.startApp().getComponent().getClassName());
    }

    private static void startAppExpectingError() {
        App.savePrivacyGranted();
        // Toasts are counted before the start, so the wait below ends only on a toast from this
        // start.
        int toasts = ShadowToast.shownToastCount();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestServer.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // An error must leave the splash open rather than finish into the main screen.
        assertFalse(splash.isFinishing());
    }

    private static LoginData saved() {
        return new JsonParser().fromJson(CipherUtils.decrypt(FileStringStore.readContent(), ""), LoginData.class);
    }

    @Test
    public void loginIsSavedEncryptedAndTheSameUserLogsInAgain() {
        startApp();
        String username = saved().getUsername();
        assertNotNull(username);
        // The raw stored content must not contain the username, so the name is kept only in
        // encrypted form.
        assertFalse(FileStringStore.readContent().contains(username));
        assertEquals(1, running.server.userCount());

        startApp();
        // A second start reuses the stored login: the server still counts one user, and the name
        // is unchanged.
        assertEquals(1, running.server.userCount());
        assertEquals(username, saved().getUsername());
    }

    @Test
    public void storedTextBeyondAsciiReadsBackAsWritten() {
        // German and Chinese characters need multi-byte encoding, so this catches a store that
        // writes in a single-byte charset.
        FileStringStore.writeContent("Zugang für 用户");
        assertEquals("Zugang für 用户", FileStringStore.readContent());
    }

    @Test
    public void onlyAUserTheServerHoldsAsVipWithADateNotPastHasAccess() throws Exception {
        startApp();
        assertFalse(RecoveryAccess.isRecoveryTypeAvailable(App.getInstance(), "Picture"));

        // 86_400_000 ms is one day, so this expiry lies ahead; each change is followed by a
        // restart, which is when the new state is read.
        TestServer.makeVip(saved().getUsername(), System.currentTimeMillis() + 86_400_000L);
        startApp();
        assertTrue(RecoveryAccess.isRecoveryTypeAvailable(App.getInstance(), "Picture"));

        // An expiry one second in the past removes access again.
        TestServer.makeVip(saved().getUsername(), System.currentTimeMillis() - 1000);
        startApp();
        assertFalse(RecoveryAccess.isRecoveryTypeAvailable(App.getInstance(), "Picture"));
    }

    @Test
    public void withADeadServerOrAnswersNoCallerCanReadNothingCrashes() throws Exception {
        running.server.stop();
        // A one-element array lets the handler lambda see a flag that the test changes later.
        final boolean[] answer = {false};
        HttpServer fake = HttpServer.create();
        fake.createContext("/", exchange -> {
            // While answer is false, the exchange closes with no response at all; afterwards the
            // server sends a 200 with an HTML page.
            if (answer[0]) {
                byte[] body = "<html>busy</html>".getBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        // The stopped server's port may still be held, so binding is retried every 500 ms until
        // the port is free.
        while (true) {
            try {
                fake.bind(new InetSocketAddress("127.0.0.1", TestServer.PORT), 0);
                break;
            } catch (BindException e) {
                Thread.sleep(500);
            }
        }
        fake.start();
        try {
            // Login data that is not encrypted must make the start fail, and the stored text must
            // not be overwritten.
            FileStringStore.writeContent("not encrypted login data");
            startAppExpectingError();
            assertEquals("not encrypted login data", FileStringStore.readContent());
            loadCasesExpectingError();

            answer[0] = true;
            startAppExpectingError();
            loadCasesExpectingError();
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            fake.stop(0);
        }
    }

    private void loadCasesExpectingError() {
        int toasts = ShadowToast.shownToastCount();
        List<CasesItem> cases = new ArrayList<>();
        new CasesLoadTask(new CasesFragment(), cases, new CasesAdapter(cases, null)).execute();
        TestServer.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // On failure, no case is added to the list.
        assertTrue(cases.isEmpty());
    }
}
