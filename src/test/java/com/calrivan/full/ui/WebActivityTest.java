/*
 * Checks how WebActivity handles pages under Robolectric: what the web view loads, how links and
 * the back key behave, and how the file chooser returns a pick to the page. setUp starts the app
 * through TestServer before each test. tearDown resets the static WebActivity.content, because a
 * leftover value would change what the next screen loads. The two helpers open an activity from an
 * intent and reach the shadow of its web view, which records loads, clients and back calls.
 */
package com.calrivan.full.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.Ruanmengdashi.R;
import com.calrivan.full.App;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import app.login.LoginDataLoader;
import server.TestServer;
import web.FileChooserClient;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Rule
    public final TestServer.Running running = new TestServer.Running();

    @Before
    public void setUp() {
        TestServer.startApp();
    }

    @After
    public void tearDown() {
        WebActivity.content = "";
    }

    private static WebActivity open(Intent intent) {
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static ShadowWebView webOf(WebActivity web) {
        // The layout's webView is cast to the WebView type imported here before its shadow is
        // taken, so the shadow reports what that view was asked to do.
        return shadowOf((WebView) web.findViewById(R.id.webView));
    }

    @Test
    public void showsTheGivenContentOrLoadsTheUrlWithTheUsersHeader() {
        // The url and the title share one hidden extra key: a screen given one shows the content
        WebActivity.content = "<p>pay</p>";
        WebActivity web = open(new Intent(App.getInstance(), WebActivity.class).putExtra("", "http://127.0.0.1:18080/"));
        // The shadow keeps the last loadDataWithBaseURL call. Its data must equal the static
        // content set above, even though a url extra is also given.
        assertEquals("<p>pay</p>", webOf(web).getLastLoadDataWithBaseURL().data);

        // The static content is still set at this point. A screen opened without the extra does
        // not load it, so no loadDataWithBaseURL call is recorded.
        ShadowWebView page = webOf(open(new Intent(App.getInstance(), WebActivity.class)));
        assertNull(page.getLastLoadDataWithBaseURL());
        // The saved login's token must be non-empty for the header check to mean anything. The
        // page's extra header must then carry exactly that token.
        String token = LoginDataLoader.loadLoginData().getToken();
        assertFalse(token.isEmpty());
        assertEquals(token, page.getLastAdditionalHttpHeaders().get(""));
    }

    @Test
    public void aLinkOpensOutsideAndBackGoesBackInThePageFirst() {
        WebActivity web = open(new Intent(App.getInstance(), WebActivity.class));
        WebView view = web.findViewById(R.id.webView);
        // A true return means the web view does not follow the link itself. Instead an activity is
        // started whose data is the same Uri.
        assertTrue(webOf(web).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:18080/1"));
        assertEquals(Uri.parse("http://127.0.0.1:18080/1"), shadowOf(web).getNextStartedActivity().getData());

        // setCanGoBack fakes page history. With history, back calls goBack once and keeps the
        // screen open; without history, back finishes it.
        webOf(web).setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, webOf(web).getGoBackInvocations());
        assertFalse(web.isFinishing());
        webOf(web).setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void theFileChooserHandsTheChosenFileToThePage() {
        WebActivity web = open(new Intent(App.getInstance(), WebActivity.class));
        FileChooserClient chooser = (FileChooserClient) webOf(web).getWebChromeClient();
        // The one-slot array lets the lambda store the delivered Uri[] so the test can read it
        // after the result arrives.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        // These params give an image GET_CONTENT intent. The chooser is expected to start an
        // activity for a result with FileChooserClient.REQUEST_FILE as the request code.
        chooser.onShowFileChooser(web.findViewById(R.id.webView), callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        ShadowActivity.IntentForResult request = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(FileChooserClient.REQUEST_FILE, request.requestCode);

        Uri file = Uri.parse("content://media/external/images/1");
        // receiveResult routes RESULT_OK and the picked Uri back through the activity. The
        // callback must then receive a one-element array holding that same Uri.
        shadowOf(web).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);
    }
}
