/*
 * Tests the pay screen against the local TestServer. open launches it for the Picture service and
 * keeps its controller. openLoaded waits until the content view shows and then lets 100 ms of
 * main-looper time run. payWithAlipayAndComeBack runs the app-pay task, then pauses, waits and
 * resumes the screen, after which a result popup must show. The tests cover the prices, the
 * channels, the countdown and the agreement links, the agreement check, the locked state until the
 * server reports VIP, the web pay path, and a server that fails.
 */
package com.calrivan.full.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;
import com.calrivan.full.App;
import com.calrivan.full.entities.PaymentChannelCode;
import com.calrivan.full.entities.ServiceType;
import com.calrivan.full.utils.PreferenceWrapper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;

import app.dialogs.PayCloseDialog;
import app.login.LoginDataLoader;
import app.task.AlipaySdkTask;
import app.task.PayWebTask;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Rule
    public final TestServer.Running running = new TestServer.Running();
    /**
     * Set by open. It drives the lifecycle in payWithAlipayAndComeBack, and tearDown destroys it.
     */
    private ActivityController<PayActivity> controller;

    @Before
    public void setUp() {
        TestServer.startApp();
    }

    @After
    public void tearDown() {
        // Null when a test never opened the screen.
        if (controller != null) {
            controller.destroy();
        }
    }

    private PayActivity open() {
        Intent intent = new Intent(App.getInstance(), PayActivity.class).putExtra("", ServiceType.Picture.name());
        controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        return controller.get();
    }

    private PayActivity openLoaded() {
        PayActivity pay = open();
        // The content turns visible only after the loader succeeds; with a failing server it stays
        // INVISIBLE.
        TestServer.waitFor(() -> pay.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        // Advances the main looper by 100 ms so that work posted after loading, such as selection
        // and text updates, has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return pay;
    }

    // The Alipay app channel's code stands under a hidden field: the task runs on the open screen as its pay button would start it
    private PopupWindow payWithAlipayAndComeBack(PayActivity pay) throws InterruptedException {
        AlipaySdkTask task = new AlipaySdkTask(pay, ServiceType.Picture, 29, 29, PaymentChannelCode.AlipayApp);
        task.execute();
        // Polled until FINISHED instead of being taken as done when execute returns.
        TestServer.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        controller.pause();
        // More than a second of real time passes between pause and resume before the popup is
        // expected.
        Thread.sleep(1100);
        controller.resume();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void pricesChannelsCountdownOrdersAndAgreementLinksShow() {
        PayActivity pay = openLoaded();
        RecyclerView prices = pay.findViewById(R.id.prices);
        // The server's reply must yield two prices and two payment channels.
        assertEquals(2, prices.getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) pay.findViewById(R.id.paymentChannels)).getAdapter().getItemCount());
        // The first price is named 29.9 and is selected by default, and the pay button's text must
        // start with 29.8.
        assertEquals("29.9", ((TextView) prices.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertTrue(prices.getChildAt(0).isSelected());
        assertTrue(((TextView) pay.findViewById(R.id.pay)).getText().toString().startsWith("29.8"));
        assertEquals(10, ((ViewFlipper) pay.findViewById(R.id.viewFlipper)).getChildCount());
        // Polled, since the minutes field changes as the countdown runs until it shows 59.
        TestServer.waitFor(() -> "59".contentEquals(((TextView) pay.findViewById(R.id.minutes)).getText()));

        CheckBox agreement = pay.findViewById(R.id.agreement);
        // The agreement text holds two clickable spans; each must open WebActivity with the local
        // server's root address.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(agreement);
            Intent web = shadowOf(pay).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("http://127.0.0.1:18080/", web.getStringExtra(""));
        }
    }

    @Test
    public void payWithoutTheAgreementSaysSoAndWithItCreatesTheOrder() {
        PayActivity pay = openLoaded();
        // Toasts shown earlier are counted, so exactly one new toast is required.
        int toasts = ShadowToast.shownToastCount();
        pay.findViewById(R.id.pay).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        PreferenceWrapper payInfo = new PreferenceWrapper(pay, "");
        // Nothing is stored in the pay info while the agreement is unchecked.
        assertEquals("", payInfo.getValue("", ""));

        ((CheckBox) pay.findViewById(R.id.agreement)).setChecked(true);
        ((RecyclerView) pay.findViewById(R.id.paymentChannels)).getChildAt(0).performClick();
        pay.findViewById(R.id.pay).performClick();
        // Creating the order stores pay info that holds the selected price; this is polled because
        // the request runs in the background.
        TestServer.waitFor(() -> ((String) payInfo.getValue("", "")).contains("29.9"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void unpaidTheScreenStaysLockedAndAUserTheServerMadeVipLeavesWithTheResult() throws Exception {
        PayActivity pay = openLoaded();
        PopupWindow popup = payWithAlipayAndComeBack(pay);
        int toasts = ShadowToast.shownToastCount();
        popup.getContentView().findViewById(R.id.paid).performClick();
        // Still locked: the prices reload, which sends the kept pay info (same hidden key) that the server refuses
        TestServer.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertFalse(pay.isFinishing());

        // Once the server holds the user as VIP, even the unpaid button must close the screen with
        // RESULT_FIRST_USER.
        TestServer.makeVip(LoginDataLoader.loadLoginData().getUsername(), System.currentTimeMillis() + 86_400_000L);
        payWithAlipayAndComeBack(pay).getContentView().findViewById(R.id.unpaid).performClick();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(pay).getResultCode());
    }

    @Test
    public void theOtherLayoutPaysOnTheWebPageAndItsResultReChecksAndAsks() {
        PayActivity pay = openLoaded();
        // Unlike the app-pay task, this one must start WebActivity for a result, with page content
        // that holds the price.
        PayWebTask task = new PayWebTask(pay, ServiceType.Picture, 29, 29, PaymentChannelCode.AlipayApp);
        task.execute();
        TestServer.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        ShadowActivity.IntentForResult web = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), web.intent.getComponent().getClassName());
        assertTrue(WebActivity.content.contains("29.9"));

        // Returning WebActivity's result code must keep the screen open and bring up the popup
        // again.
        shadowOf(pay).receiveResult(web.intent, WebActivity.resultCode, null);
        assertFalse(pay.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void theWebPayTaskGoesOnWhenItsScreenIsGone() throws Exception {
        PayWebTask task = new PayWebTask(openLoaded(), ServiceType.Picture, 29, 29, PaymentChannelCode.AlipayApp);
        // Reads the private activityRef field by reflection so the reference can be cleared by
        // hand.
        Field screen = PayWebTask.class.getDeclaredField("activityRef");
        screen.setAccessible(true);
        ((WeakReference<?>) screen.get(task)).clear(); // as when the left screen has been collected
        // Even with no screen left, the background work must still return a reply that holds the
        // price.
        assertTrue(task.doInBackground().contains("29.9"));
    }

    @Test
    public void backAsksAndDoneLeaves() {
        PayActivity pay = openLoaded();
        // Back shows PayCloseDialog: cancel keeps the screen, and done closes it.
        pay.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayCloseDialog);
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(pay.isFinishing());

        pay.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void withTheServerFailingTheLoaderToastsAndNothingCrashes() throws Exception {
        // The usual server is stopped and a second one bound to the same port answers every
        // request with 503 and no body, so every load fails.
        running.server.stop();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", TestServer.PORT), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        try {
            PayActivity pay = open();
            // The loader must report the failure with a toast and leave the content hidden.
            TestServer.waitFor(() -> ShadowToast.shownToastCount() > 0);
            assertEquals(View.INVISIBLE, pay.findViewById(R.id.content).getVisibility());
        } finally {
            // Stopped with no delay so the port is free again for the next test.
            failing.stop(0);
        }
    }
}
