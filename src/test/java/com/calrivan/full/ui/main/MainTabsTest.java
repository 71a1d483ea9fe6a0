/*
 * Reuses MainActivityTest's static helpers to drive the tabs whose content depends on test server
 * answers. TestServer.waitFor polls wherever an answer arrives later. Each test starts
 * MainActivity, switches tabs by clicking the tab bar and idling, then checks the intents it
 * starts. assertWeb expects WebActivity with a given url extra.
 */
package com.calrivan.full.ui.main;

import static com.calrivan.full.ui.main.MainActivityTest.idle;
import static com.calrivan.full.ui.main.MainActivityTest.login;
import static com.calrivan.full.ui.main.MainActivityTest.next;
import static com.calrivan.full.ui.main.MainActivityTest.shown;
import static com.calrivan.full.ui.main.MainActivityTest.start;
import static com.calrivan.full.ui.main.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;
import com.calrivan.full.App;
import com.calrivan.full.ui.WebActivity;
import com.huawei.hms.ml.scan.HmsScan;
import com.youth.banner.Banner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import api.ApiClient;
import app.login.LoginDataLoader;
import app.resources.StringDecoder;
import server.TestServer;

/** The tabs that talk to the server: My, Cases, and the banner of the non-market home. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * The same decoded constant as in MainActivityTest. Here it serves as the extra name, the
     * permission name and the page name.
     */
    private static final String HIDDEN = StringDecoder.decode(new byte[]{}, new byte[]{});

    @Rule
    public final TestServer.Running running = new TestServer.Running();

    @Test
    public void myTabShowsTheSavedUserAndRefreshLogsInAgain() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tab_bar_my).performClick();
        idle();
        MyFragment my = (MyFragment) shown(main);
        View view = my.getView();
        // After the login the tab must show the saved device id and the free plan label.
        assertEquals(LoginDataLoader.loadLoginData().getDeviceId(), text(view, R.id.deviceId));
        assertEquals("Free", text(view, R.id.vipType));

        // Marks the user as VIP for one day on the server. onRefresh must log in again, and the
        // test polls because the label only changes once that answer arrives.
        TestServer.makeVip(LoginDataLoader.loadLoginData().getUsername(), System.currentTimeMillis() + 86_400_000L);
        my.onRefresh(); // the pull's listener
        TestServer.waitFor(() -> "VIP".equals(text(view, R.id.vipType))); // shown once the login has answered
    }

    @Test
    public void myTabMenuOpensPagesSharesAndRedeemsAScannedCode() {
        // Cleared first so the waitFor below can tell when the menu list has filled it. The field
        // is static, so a value left by an earlier test would pass at once.
        MyFragment.onlineServiceUrl = "";
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tab_bar_my).performClick();
        idle();
        View view = shown(main).getView();

        TestServer.waitFor(() -> !MyFragment.onlineServiceUrl.isEmpty()); // filled from the menu list
        view.findViewById(R.id.online_cs).performClick();
        assertWeb(next(main), MyFragment.onlineServiceUrl);
        // Each of these four entries is expected to open the page url that ApiClient.getPageUrl
        // gives.
        for (int id : new int[]{R.id.faq, R.id.about_us, R.id.user_agreement, R.id.privacy_policy}) {
            view.findViewById(id).performClick();
            assertWeb(next(main), ApiClient.getPageUrl(main, HIDDEN));
        }
        view.findViewById(R.id.share).performClick();
        assertEquals(ApiClient.getBaseUrl(), next(main).getStringExtra(HIDDEN));

        // the scan (stand-in) answers a code; the redeem post's answer is toasted
        shadowOf(App.getInstance()).grantPermissions(HIDDEN);
        view.findViewById(R.id.qr_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(888, scan.requestCode);
        // The scanned code comes back as the result's extra. The dialog's positive button sends
        // the redeem post, and the test waits for the server's "unknown code" answer to be
        // toasted.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(HIDDEN, new HmsScan("GIFT-2024")));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> "unknown code".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void casesTabListsTheServersCasesAndOpensTheirPages() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tab_bar_case).performClick();
        idle();
        RecyclerView list = shown(main).getView().findViewById(R.id.recyclerView);
        // the list fills on the task's thread before the adapter is told: wait for the laid-out row
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        // The first row's name must be the server's first case title.
        assertEquals("Photos back after a factory reset", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.name));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The page opens only after the case is fetched, so the test polls. The screen then shows
        // WebActivity.content, which must hold the case's text.
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(WebActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(WebActivity.content.contains("Photos back after a factory reset"));
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void nonMarketHomeShowsTheServersBannerAndItsChatTile() {
        // The tall qualifier leaves room to lay out tile 7, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        MainActivity main = start(MainActivity.class);
        // HomeFragmentJL is swapped into R.id.layout with commitNow so that its view exists
        // immediately, before the banner is inspected.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.layout, new HomeFragmentJL()).commitNow();
        View home = shown(main).getView();
        Banner banner = home.findViewById(R.id.bezierBannerView);
        TestServer.waitFor(() -> banner.getAdapter() != null);
        assertEquals(2, banner.getRealCount());

        RecyclerView.Adapter pages = banner.getAdapter();
        // A page holder is created and bound by hand at position 1, so the test knows which page
        // it clicks. That page must open the server's base url plus "1".
        RecyclerView.ViewHolder page = pages.onCreateViewHolder(new FrameLayout(main), 0);
        pages.onBindViewHolder(page, 1);
        page.itemView.performClick();
        assertWeb(next(main), ApiClient.getBaseUrl() + "1");

        // the chat (GPT) tile opens the server's chat page
        shadowOf(App.getInstance()).grantPermissions(HIDDEN);
        RecyclerView tiles = home.findViewById(R.id.recyclerView);
        // After the permission grant, the tile at position 7 must open the base url in
        // WebActivity.
        tiles.findViewHolderForAdapterPosition(7).itemView.performClick();
        assertWeb(next(main), ApiClient.getBaseUrl());
    }

    /**
     * Checks both the target class and the url extra of the intent.
     */
    private static void assertWeb(Intent intent, String url) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra(HIDDEN));
    }
}
