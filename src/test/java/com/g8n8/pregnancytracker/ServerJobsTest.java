/*
 * Runs screens against a local test server and checks what they show or report to it. DailyTips
 * and MonthDetails fill their article view after the screen has opened: on success they add two
 * children and hide the please-wait text. A reply that is not JSON, or an unknown month, leaves
 * the screen as it opened. BabyTracking reports named ping events, which the test waits for on the
 * server.
 */
package com.g8n8.pregnancytracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import appserver.AppServer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server, and the @After hook stops it even when the test fails.
        server = TestHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String texts(LinearLayout layout) {
        // Joins each child's text followed by a newline; a child that is not a TextView makes the
        // cast fail.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            out.append(((TextView) layout.getChildAt(i)).getText()).append('\n');
        }
        return out.toString();
    }

    @Test
    public void dailyTipsShowsTheTipTheServerReturns() throws Exception {
        DailyTips tips = Robolectric.buildActivity(DailyTips.class).setup().get();
        LinearLayout article = tips.findViewById(R.id.articleDetailsLinearLayout);
        // The article is filled after setup returns, so the test waits for both children before
        // reading them.
        assertTrue(TestHost.waitFor(() -> article.getChildCount() == 2));
        String shown = texts(article);
        // AppUtil.flag is 0, which names no tip: the server answers with a tip of its data file
        assertTrue(shown, shown.matches("(?s).*(Drink water|Walk daily|Rest well|Eat greens|See your doctor).*"));
        assertEquals(View.GONE, tips.findViewById(R.id.pleaseWait).getVisibility());
    }

    @Test
    public void dailyTipsKeepsTheLoadingTextOnAReplyThatIsNotJson() throws Exception {
        // Port 0 lets the system choose a free loopback port, and the handler answers every path
        // with status 200 and an HTML body.
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        plain.createContext("/", exchange -> {
            byte[] body = "<html>maintenance</html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        plain.start();
        try {
            // Pointing AppUtil.web_url at this server sends the screen's request here instead of
            // to the test server.
            AppUtil.web_url = "http://127.0.0.1:" + plain.getAddress().getPort();
            DailyTips tips = Robolectric.buildActivity(DailyTips.class).setup().get();
            // A condition that never holds simply lets the whole wait pass, which gives the load
            // time to finish before the test checks that nothing was added.
            TestHost.waitFor(() -> false);
            assertEquals(0, ((LinearLayout) tips.findViewById(R.id.articleDetailsLinearLayout)).getChildCount());
            assertEquals(View.VISIBLE, tips.findViewById(R.id.pleaseWait).getVisibility());
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            plain.stop(0);
        }
    }

    @Test
    public void monthDetailsShowsTheMonthClickedInMonthDetailsMain() throws Exception {
        MonthDetailsMain main = Robolectric.buildActivity(MonthDetailsMain.class).setup().get();
        // The month_3 button starts MonthDetails with "3" as WHICH_MONTH.
        main.findViewById(R.id.month_3).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MonthDetails.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("WHICH_MONTH"));
        // The captured intent is handed to MonthDetails as the system would deliver it.
        MonthDetails details = Robolectric.buildActivity(MonthDetails.class, intent).setup().get();
        LinearLayout article = details.findViewById(R.id.articleDetailsLinearLayout);
        assertTrue(TestHost.waitFor(() -> article.getChildCount() == 2));
        assertTrue(texts(article).contains("What happens in month 3 of your pregnancy."));
        assertEquals(View.GONE, details.findViewById(R.id.pleaseWait).getVisibility());
    }

    @Test
    public void monthDetailsStaysAsItOpenedForAnUnknownMonth() throws Exception {
        // Month 13 names no month the server answers for, so the screen should keep its opening
        // state.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonthDetails.class).putExtra("WHICH_MONTH", "13");
        MonthDetails details = Robolectric.buildActivity(MonthDetails.class, intent).setup().get();
        TestHost.waitFor(() -> false);
        assertEquals(0, ((LinearLayout) details.findViewById(R.id.articleDetailsLinearLayout)).getChildCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.pleaseWait).getVisibility());
    }

    @Test
    public void openingAScreenFromBabyTrackingReachesTheServer() throws Exception {
        BabyTracking hub = Robolectric.buildActivity(BabyTracking.class).setup().get();
        // Opening BabyTracking reports "start_2" on its own, before any click.
        assertNotNull(server.awaitEvent("start_2", 5000));
        hub.findViewById(R.id.notes_page).performClick();
        JSONObject event = server.awaitEvent("notesPage_2", 5000);
        assertNotNull(event);
        assertEquals("ping", event.getString("action"));
        // No registration has been done in this test, and the ping carries "-" as registration_id.
        assertEquals("-", event.getString("registration_id"));
    }
}
