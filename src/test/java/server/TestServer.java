/*
 * Shared set-up for tests that run the app against the local stub server. Running, used as a rule,
 * starts a server over a new temp folder and clears the stored login content and the static scan
 * lists; it stops the server after each test. waitFor is the clock the rest leans on: it
 * alternates idling the main looper with real sleeps until a condition holds. loginAsVip chains
 * the parts in order: a launch with no saved login, then the VIP call for that saved user, then a
 * second launch.
 */
package server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calrivan.full.App;
import com.calrivan.full.ui.SplashActivity;
import com.calrivan.full.utils.FileStringStore;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.login.LoginDataLoader;
import app.scan.FileScanner3;
import app.scan.FileScanner4;

/**
 * For tests: the stub server on the port the app's base URL names, over a fresh data folder.
 */
public final class TestServer {

    public static final int PORT = 18080;

    private TestServer() {
    }

    public static StubServer start() throws IOException {
        // A new temp folder on each call, so no server starts with data another test left.
        return StubServer.start(PORT, Files.createTempDirectory("stub-data").toFile());
    }

    /** Runs the main looper until done holds (background work goes on meanwhile); fails after 20 s. */
    public static void waitFor(BooleanSupplier done) {
        // done is tested before any idling, so a condition that is already true returns at once.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The test-only call: makes the user VIP until the given time. */
    public static void makeVip(String username, long until) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/test/vip").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // until is in epoch milliseconds, as loginAsVip's now + 86,400,000 (one day) shows.
            out.write(("user=" + URLEncoder.encode(username, "UTF-8") + "&until=" + until).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response completes the call; an error status makes getInputStream throw
        // IOException.
        try (InputStream in = c.getInputStream()) {
            in.readAllBytes();
        }
    }

    /** With the stub server running: the app logs in, the saved user is made VIP for a day, the app logs in again. */
    public static void loginAsVip() throws IOException {
        // With the stored content emptied, the first launch has no login to reuse.
        FileStringStore.writeContent("");
        startApp();
        makeVip(LoginDataLoader.loadLoginData().getUsername(), System.currentTimeMillis() + 86_400_000L);
        startApp();
    }

    /**
     * With the privacy prompt granted, runs the launcher until its login is saved and it has started the next
     * screen; answers that screen's intent (taken off the started list).
     */
    public static Intent startApp() {
        App.savePrivacyGranted();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        // Null when the splash finished without starting another screen.
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Empties the background scans' static results, which stay from one test class to the next. */
    public static void clearScanResults() {
        // clear works on what the getters return, so each getter must hand out its live,
        // modifiable list.
        for (List<?> l : Arrays.asList(FileScanner3.getPictures(), FileScanner3.getVideos(), FileScanner3.getVoices(),
                FileScanner3.getDocuments(), FileScanner4.getPictures(), FileScanner4.getVideos(), FileScanner4.getVoices(),
                FileScanner4.getDocuments(), FileScanner4.getValidFiles())) {
            l.clear();
        }
    }

    /**
     * A test class's @Rule: the stub server runs over fresh data around each test, which starts with no saved login
     * and no earlier scan's results.
     */
    public static final class Running extends ExternalResource {

        public StubServer server;

        @Override
        protected void before() throws IOException {
            server = start();
            FileStringStore.writeContent("");
            clearScanResults();
        }

        @Override
        protected void after() {
            // ExternalResource runs after even when the test fails, which frees the port for the
            // next one.
            server.stop();
        }
    }
}
