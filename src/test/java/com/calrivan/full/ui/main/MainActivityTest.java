/*
 * Exercises MainActivity, its tabs and their fragments under Robolectric with the test server rule
 * running. The static helpers at the bottom do the shared work: they build and set up an activity
 * and then idle the main looper, find the fragment in R.id.layout, read a TextView's text, take
 * the next started intent, and log the device in through ApiClient. MainTabsTest imports these
 * helpers too. Several tests depend on static app state, such as App.loadState,
 * FileScanner4.running and UriHelper's saved folder, and set that state themselves before starting
 * the activity.
 */
package com.calrivan.full.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.ui.files.RestoredActivity;
import com.allatix.android.library.silver.ui.files.v.FilesActivityV;
import com.calrivan.full.App;
import com.calrivan.full.entities.HomeServicesItem;
import com.calrivan.full.entities.HomeServicesItemType;
import com.calrivan.full.entities.ServiceType;
import com.calrivan.full.entities.v2.LoaderRespV2;
import com.calrivan.full.ui.EngineerActivity;
import com.calrivan.full.ui.PayActivity;
import com.calrivan.full.ui.custom.CirclePercentView;
import com.calrivan.full.utils.AppPreferences;
import com.calrivan.full.utils.DeviceInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import api.ApiClient;
import app.login.LoginDataLoader;
import app.resources.StringDecoder;
import app.scan.FileScanner4;
import http.RequestParams;
import server.TestServer;
import storage.UriHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One constant serves every test below as the intent extra name, the preference key, the
     * request parameter and the request path, so all those reads and writes use the same value.
     */
    private static final String HIDDEN = StringDecoder.decode(new byte[]{}, new byte[]{});

    @Rule
    public final TestServer.Running running = new TestServer.Running();

    @Test
    public void tabsSwitchWithTheirSelectedState() {
        MainActivity main = start(MainActivity.class);
        assertTrue(main.findViewById(R.id.tab_bar_home).isSelected());
        assertTrue(shown(main) instanceof HomeFragment); // market layout: App.isMarketBuild()

        // Clicking each tab in this order must show the matching class from screens and leave
        // exactly that tab selected. Ending on home also checks the way back to the first tab.
        int[] tabs = {R.id.tab_bar_case, R.id.tab_bar_restored, R.id.tab_bar_my, R.id.tab_bar_home};
        Class<?>[] screens = {CasesFragment.class, RestoredFragment.class, MyFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(screens[i], shown(main).getClass());
            for (int tab : tabs) {
                // Every tab is checked on each step, so a tab that stays selected after another
                // one is clicked fails the test.
                assertEquals(tab == tabs[i], main.findViewById(tab).isSelected());
            }
        }
    }

    @Test
    public void homeShowsThePhoneAndRoutesItsTiles() throws Exception {
        // Logs in, marks that user as VIP on the server until one day from now (86_400_000 ms is
        // 24 hours), then logs in again. The second login saves a record that already carries the
        // VIP state before the screen reads it.
        login();
        TestServer.makeVip(LoginDataLoader.loadLoginData().getUsername(), System.currentTimeMillis() + 86_400_000L);
        login();
        MainActivity main = start(MainActivity.class);
        View home = shown(main).getView();
        assertEquals(DeviceInfo.getDeviceName(), text(home, R.id.phone_model));
        assertTrue(text(home, R.id.phone_memory).length() > 0);
        assertTrue(text(home, R.id.phone_storage).length() > 0);
        assertTrue(home.findViewById(R.id.circle) instanceof CirclePercentView);
        assertTrue(text(home, R.id.vip_desc).contains("VIP until")); // the saved record's version

        RecyclerView tiles = home.findViewById(R.id.recyclerView);
        // Following the order given, position 1 is the picture tile and position 2 the video tile.
        // The picture count starts at 0.
        assertEquals(6, tiles.getAdapter().getItemCount()); // header, picture, video, document, picture data, audio
        assertEquals("0", text(tiles.findViewHolderForAdapterPosition(1).itemView, R.id.count));

        // a user the server holds as VIP: the file list of the tile's type (unpaid: see the next test)
        tiles.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent list = next(main);
        assertEquals(FilesActivityV.class.getName(), list.getComponent().getClassName());
        // The video tile must pass the name of RecoveryType.Video as its extra.
        assertEquals(RecoveryType.Video.name(), list.getStringExtra(HIDDEN));

        // a service without a recovery type goes to the engineer
        ((HomeFragment) shown(main)).onServiceClick(new HomeServicesItem(R.drawable.hot, HomeServicesItemType.Item, "", ServiceType.DeepScan));
        assertEquals(EngineerActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void unpaidTilesLeadToThePayScreenOrTheEngineerWhileLoaded() {
        // This test does not log in, so the tiles behave as unpaid and the picture tile leads to
        // PayActivity.
        MainActivity main = start(MainActivity.class);
        HomeFragment home = (HomeFragment) shown(main);
        RecyclerView tiles = home.getView().findViewById(R.id.recyclerView);
        tiles.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(PayActivity.class.getName(), next(main).getComponent().getClassName());

        // App.loadState decides where a service with a recovery type goes: with 1 it opens the
        // engineer, with 0 the pay screen. The test leaves it at 1 when done.
        App.loadState = 1;
        home.onServiceClick(new HomeServicesItem(R.drawable.hot, HomeServicesItemType.Item, "", ServiceType.WeixinMessage, RecoveryType.WeixinMessage));
        assertEquals(EngineerActivity.class.getName(), next(main).getComponent().getClassName());
        App.loadState = 0;
        home.onServiceClick(new HomeServicesItem(R.drawable.hot, HomeServicesItemType.Item, "", ServiceType.WeixinMessage, RecoveryType.WeixinMessage));
        assertEquals(PayActivity.class.getName(), next(main).getComponent().getClassName());
        App.loadState = 1;
    }

    @Test
    public void tilesGoOnAtTheFirstTapFromApi33WithNothingGranted() { // sdk 35: the system grants no storage permission
        MainActivity main = start(MainActivity.class);
        RecyclerView tiles = shown(main).getView().findViewById(R.id.recyclerView);
        tiles.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(PayActivity.class.getName(), next(main).getComponent().getClassName());
        // The tile must go on without asking for anything, so the last requested permission stays
        // null.
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void recreatedMainShowsOneScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Recreation restores saved fragments. After idling, exactly one fragment may sit in
        // R.id.layout, so a screen that adds its home fragment again on recreate fails here.
        controller.recreate();
        idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.layout).count());
    }

    @Test
    public void circleMadeInCodeDraws() {
        // A view built from code, with no layout attributes, must still lay out and draw at 120 by
        // 120 without throwing.
        CirclePercentView circle = new CirclePercentView(App.getInstance());
        circle.layout(0, 0, 120, 120);
        circle.draw(new Canvas(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void fiveTapsOnTheCircleSwitchItsFlag() {
        MainActivity main = start(MainActivity.class);
        View circle = shown(main).getView().findViewById(R.id.circle);
        // The flag is seeded with 7 so that any write shows. Four taps must leave it unchanged and
        // show no toast; the fifth tap must write a new value and show exactly one toast.
        AppPreferences.getInstance().putInt2(main, HIDDEN, 7);
        int toasts = ShadowToast.shownToastCount();
        for (int i = 0; i < 4; i++) {
            circle.performClick();
        }
        assertEquals(7, AppPreferences.getInstance().getInt2(main, HIDDEN, -1));
        assertEquals(toasts, ShadowToast.shownToastCount());
        circle.performClick();
        // The value written depends on FileScanner4.shouldScan(): 0 when it returns true and 1
        // otherwise.
        assertEquals(FileScanner4.shouldScan() ? 0 : 1, AppPreferences.getInstance().getInt2(main, HIDDEN, -1));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void restoredTilesOpenTheRecoveredFilesOfTheirType() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tab_bar_restored).performClick();
        idle();
        RecyclerView tiles = shown(main).getView().findViewById(R.id.recyclerView);
        // The restored list's first four positions are expected in this order. Each one opens
        // RestoredActivity with its type's name as the extra.
        RecoveryType[] types = {RecoveryType.Picture, RecoveryType.Video, RecoveryType.Voice, RecoveryType.Document};
        for (int i = 0; i < types.length; i++) {
            tiles.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent intent = next(main);
            assertEquals(RestoredActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i].name(), intent.getStringExtra(HIDDEN));
        }
    }

    @Test
    public void grantedFolderIsKeptAndScanned() {
        // Creating the saved folder and clearing FileScanner4.running sets up a start with the
        // folder present and no scan running. That way both the prompt and the later start of the
        // scan can be observed.
        UriHelper.SavedFolder.mkdirs();
        FileScanner4.running = false;
        MainActivity main = start(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.scan_count).getVisibility());

        // the folder prompt, and the system picker it opens
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The prompt's positive button must start the picker for a result with request code 20.
        // The test then answers it directly through onActivityResult.
        assertEquals(20, shadowOf(main).getNextStartedActivityForResult().requestCode);

        Uri tree = Uri.parse(UriHelper.getSavedTreeUri());
        main.onActivityResult(20, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertTrue(UriHelper.hasSavedTreeAccess());
        assertTrue(FileScanner4.running);

        // kept: the next start neither asks again nor loses it
        ShadowAlertDialog.reset();
        main.findViewById(R.id.scan_count).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void mainActivityBakOpensWithItsTabs() {
        // MainActivityBak is checked with the same helpers: it opens on home, then switches to
        // restored and deselects home.
        MainActivityBak bak = start(MainActivityBak.class);
        assertTrue(bak.findViewById(R.id.tab_bar_home).isSelected());
        assertTrue(shown(bak) instanceof HomeFragment);
        bak.findViewById(R.id.tab_bar_restored).performClick();
        idle();
        assertTrue(shown(bak) instanceof RestoredFragment);
        assertFalse(bak.findViewById(R.id.tab_bar_home).isSelected());
    }

    @Test
    public void homeRebindingStopsWhenTheTabIsLeft() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tab_bar_restored).performClick();
        idle();
        main.findViewById(R.id.tab_bar_home).performClick();
        idle();
        main.findViewById(R.id.tab_bar_restored).performClick();
        // Running ten seconds of looper time lets any repeating home rebind fire. A next scheduled
        // time of Duration.ZERO is taken to mean nothing remains queued after leaving home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void scanResultsWithoutAScanAndThePermissionAskAreHandled() {
        MainActivity main = start(MainActivity.class);
        // A result with code 888 whose intent has no scan data goes to both the activity and
        // MyFragment. Both must handle it without throwing.
        main.onActivityResult(888, Activity.RESULT_OK, new Intent());
        main.findViewById(R.id.tab_bar_my).performClick();
        idle();
        MyFragment my = (MyFragment) shown(main);
        my.onActivityResult(888, Activity.RESULT_OK, new Intent());

        my.getView().findViewById(R.id.qr_scan).performClick(); // no camera permission yet: asks for it
        // The scan button must ask for exactly one permission, under request code 555.
        assertEquals(555, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
    }

    // ---- helpers ----

    static <T extends Activity> T start(Class<T> type) {
        // setup runs create, start and resume. The idle that follows lets posted fragment work
        // finish, so callers see the fragment that is shown.
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(androidx.fragment.app.FragmentActivity activity) {
        // Returns whatever fragment occupies the R.id.layout container, or null if there is none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call returns
        // the next start in turn.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs this device in as the app does (a generated login), which saves the user's record. */
    static void login() throws Exception {
        // The saved password is reused when there is one, so repeated logins stay the same user.
        // Otherwise the login sends a 32-character hex string followed by the current time in
        // milliseconds. The post's answer is not checked here.
        String saved = LoginDataLoader.loadLoginData().getPassword();
        RequestParams params = new RequestParams();
        params.put(HIDDEN, saved != null ? saved : "0123456789abcdef0123456789abcdef" + System.currentTimeMillis());
        new ApiClient(App.getInstance()).post(HIDDEN, params, LoaderRespV2.class);
    }
}
