/*
 * Tests the service screen against the local TestServer. The Running rule serves each test and
 * setUp starts the app on it. open launches the screen with the Picture service passed by enum
 * name. The tests check that the online-service and pay buttons start WebActivity and PayActivity,
 * even after a recreate. They also check that pay is hidden for a user the server holds as VIP,
 * and that the orders screen opens without finishing.
 */
package com.calrivan.full.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.Ruanmengdashi.R;
import com.calrivan.full.App;
import com.calrivan.full.entities.ServiceType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.login.LoginDataLoader;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class EngineerActivityTest {

    @Rule
    public final TestServer.Running running = new TestServer.Running();

    @Before
    public void setUp() {
        TestServer.startApp();
    }

    private static EngineerActivity open() {
        // The service travels as its enum name; the pay screen is expected to receive that same
        // name.
        Intent intent = new Intent(App.getInstance(), EngineerActivity.class).putExtra("", ServiceType.Picture.name());
        return Robolectric.buildActivity(EngineerActivity.class, intent).setup().get();
    }

    @Test
    public void onlineServiceOpensItsPageAndPayOpensThePayScreen() {
        EngineerActivity engineer = open();
        engineer.findViewById(R.id.online_service).performClick();
        Intent web = shadowOf(engineer).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Only a non-empty page address is required, not any given one.
        assertFalse(web.getStringExtra("").isEmpty());

        View pay = engineer.findViewById(R.id.do_pay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        pay.performClick();
        Intent next = shadowOf(engineer).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        // The pay intent must pass on the same service name this screen was opened with.
        assertEquals(ServiceType.Picture.name(), next.getStringExtra(""));
    }

    @Test
    public void afterRecreationOnlineServiceAndPayStillOpenTheirScreens() {
        Intent intent = new Intent(App.getInstance(), EngineerActivity.class).putExtra("", ServiceType.Picture.name());
        // recreate destroys the screen and builds a new instance, so the click handling must be
        // set up again in that new instance.
        EngineerActivity engineer = Robolectric.buildActivity(EngineerActivity.class, intent).setup().recreate().get();
        engineer.findViewById(R.id.online_service).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(engineer).getNextStartedActivity().getComponent().getClassName());
        engineer.findViewById(R.id.do_pay).performClick();
        assertEquals(PayActivity.class.getName(), shadowOf(engineer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payIsHiddenForAUserTheServerHoldsAsVip() throws Exception {
        // VIP runs 86,400,000 ms, one day, from now. The app is started a second time afterwards,
        // and the screen opened then must hide pay.
        TestServer.makeVip(LoginDataLoader.loadLoginData().getUsername(), System.currentTimeMillis() + 86_400_000L);
        TestServer.startApp();
        assertEquals(View.GONE, open().findViewById(R.id.do_pay).getVisibility());
    }

    @Test
    public void ordersScreenOpens() {
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        // Without any extra the orders screen must still open and stay open.
        assertFalse(orders.isFinishing());
    }
}
