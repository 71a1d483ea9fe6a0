package com.calrivan.full.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;
import com.calrivan.full.App;
import com.calrivan.full.entities.ServiceType;
import com.calrivan.full.utils.FileStringStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    private StubServer server;
    private ActivityController<PayActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        FileStringStore.writeContent("");
        App.savePrivacyGranted();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PayActivity open() {
        Intent intent = new Intent(App.getInstance(), PayActivity.class).putExtra("", ServiceType.Picture.name());
        controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        PayActivity pay = controller.get();
        TestServer.waitFor(() -> pay.findViewById(R.id.content).getVisibility() == View.VISIBLE || pay.isFinishing());
        return pay;
    }

    @Test
    public void pricesChannelsCountdownOrdersAndAgreementLinksShow() {
        PayActivity pay = open();
        RecyclerView prices = pay.findViewById(R.id.prices);
        RecyclerView channels = pay.findViewById(R.id.paymentChannels);
        assertEquals(2, prices.getAdapter().getItemCount());
        assertEquals(2, channels.getAdapter().getItemCount());
        System.out.println("children " + prices.getChildCount() + " " + channels.getChildCount());
        TextView name = prices.getChildAt(0).findViewById(R.id.name);
        System.out.println("name [" + name.getText() + "] pay [" + ((TextView) pay.findViewById(R.id.pay)).getText() + "]");
        assertEquals(10, ((ViewFlipper) pay.findViewById(R.id.viewFlipper)).getChildCount());
        TestServer.waitFor(() -> ((TextView) pay.findViewById(R.id.minutes)).getText().length() > 0);
        System.out.println("minutes [" + ((TextView) pay.findViewById(R.id.minutes)).getText() + "]");

        CheckBox agreement = pay.findViewById(R.id.agreement);
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(agreement);
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        System.out.println("extra [" + web.getStringExtra("") + "]");
    }
}
