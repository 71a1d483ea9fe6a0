/*
 * Drives the splash screen through its agreement dialog under Robolectric, with the test server
 * rule in place for each test. The accepting test follows the intent the splash starts into
 * MainActivity and checks the home tab and its fragment. The refusing test cancels twice. The
 * first time it takes the positive button of the follow-up alert and gets the agreement back. The
 * second time it takes the negative button and the screen finishes.
 */
package com.calrivan.full.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.Ruanmengdashi.R;
import com.calrivan.full.App;
import com.calrivan.full.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialogs.AgreementDialog;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Started around every test in this class, and both tests build SplashActivity while it runs.
     */
    @Rule
    public final TestServer.Running running = new TestServer.Running();

    @Test
    public void acceptingTheAgreementLeadsToTheHomeTab() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AgreementDialog);

        agreement.findViewById(R.id.done).performClick();
        assertTrue(App.isPrivacyGranted());
        // The start may come after the click returns, so the test polls until the shadow records
        // one. Peeking leaves the intent queued for the read on the next line.
        TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).peekNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the recorded intent. Idling the main looper then lets posted
        // fragment work run before the tab and the container are checked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tab_bar_home).isSelected());
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.layout));
    }

    @Test
    public void refusingAsksAgainOrQuits() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the follow-up alert must bring the agreement dialog back without
        // finishing the screen. The idle runs any posted dialog work first.
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        assertFalse(splash.isFinishing());

        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
