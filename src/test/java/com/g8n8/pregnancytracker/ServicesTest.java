/*
 * Exercises the app's background pieces: the device registration that Landing starts, token
 * refresh, push messages turned into notifications, screen tracking, and in-app purchase results.
 * Each test starts a fresh local server and reads back what the app reported with awaitEvent. It
 * finds started services through the application shadow and posted notifications through the
 * NotificationManager shadow. One test switches to Turkish, so tearDown also puts the locale back
 * to US.
 */
package com.g8n8.pregnancytracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import appserver.AppServer;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.gcm.GcmPubSub;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        Locale.setDefault(Locale.US);
    }

    @Test
    public void landingRegistersThisDeviceAndHearsItIsDone() throws Exception {
        // In Turkish, Landing starts RegistrationIntentService, which is the next started service
        // checked below.
        Locale.setDefault(new Locale("tr", "TR"));
        Robolectric.buildActivity(Landing.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // A one-element array lets the anonymous receiver set a flag the test can read, because
        // captured locals must be effectively final.
        final boolean[] heard = {false};
        // The receiver is registered before the service runs, so its "registrationComplete"
        // broadcast cannot be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] = true;
            }
        }, new IntentFilter("registrationComplete"));

        // Building and creating the service does not deliver the start intent, so the handler is
        // called directly with it.
        Robolectric.buildService(RegistrationIntentService.class, started).create().get().onHandleIntent(started);

        JSONObject event = server.awaitEvent("token", 5000);
        assertNotNull(event);
        String token = event.getString("registration_id");
        // The token the server received must be subscribed to the global topic; each entry joins
        // the token and the topic with a space.
        assertTrue(GcmPubSub.getInstance(app).getSubscriptions().contains(token + " /topics/global"));
        // The "sentTokenToServer" preference is read with false as its default, so only a stored
        // true passes.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
        assertTrue(TestHost.waitFor(() -> heard[0]));
    }

    @Test
    public void tokenRefreshRestartsRegistration() {
        // Starting the listener service must start RegistrationIntentService again.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private List<Notification> push(String title, String message) {
        // The "from" extra names the global topic, and the title and message become the
        // notification's title and text.
        Intent intent = new Intent(app, MyGcmListenerService.class)
                .putExtra("from", "/topics/global").putExtra("title", title).putExtra("message", message);
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
        // The list holds every notification posted so far in the test, so a second push adds to
        // it.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushMessageOpensMainActivityOutsideBabyMode() {
        // Without the baby-mode marker file, tapping the notification opens MainActivity.
        Notification n = push("Week 12", "Your baby is growing").get(0);
        assertEquals("Week 12", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your baby is growing", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Your baby is growing", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // getSavedIntent returns the intent wrapped in the PendingIntent, which is the one a tap
        // would start.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("OK", tap.getStringExtra("START_BY_NOTIFICATION"));
        // An ordinary message leaves the FLAG_AUTO_CANCEL bit clear, so the notification stays
        // after being tapped.
        assertEquals(0, n.flags & Notification.FLAG_AUTO_CANCEL);
    }

    @Test
    public void pushMessageOpensBabyTrackingInBabyModeAndAutoCancelsIncomingMessages() {
        // The "1111" marker puts the app in baby mode, as the positive answer on Landing's dialog
        // does.
        new AppUtil().writeFile("1111", "tracker_application_mode_parameter.txt", app);
        Notification n = push("Gelen Mesajlar", "Yeni mesaj").get(0);
        assertEquals(BabyTracking.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // With this title, the notification sets FLAG_AUTO_CANCEL and is removed once tapped.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void weeklyMessageIsNotPostedWhenWeeklyNotificationsAreOff() {
        // "weekly_notif" set to "0" turns weekly messages off.
        new AppUtil().writeFile("{\"weekly_notif\":\"0\"}", "pregnancyTrackerAppOptions.txt", app);
        // A push titled "Hello Mom" is the weekly kind and is dropped, while a different title
        // still posts, giving a list of one.
        assertTrue(push("Hello Mom", "Week 20").isEmpty());
        assertEquals(1, push("Week 20", "A regular message").size());
    }

    @Test
    public void babyTrackingStartRecordsItsScreen() {
        Robolectric.buildActivity(BabyTracking.class).setup();
        // The tracker keeps the screen names reported to it, and BabyTracking reports
        // "baby_tracker".
        assertTrue(((AnalyticsApplication) app).getTracker().getScreens().contains("baby_tracker"));
    }

    @Test
    public void purchaseIsReportedConsumedToastedAndFinishes() throws Exception {
        // The billing stub owns "token-1", and any bind the app makes connects to it under the
        // given component name.
        IInAppBillingService.Stub billing = new IInAppBillingService.Stub();
        billing.setOwned("token-1");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), billing);
        MonthDetailsMain screen = Robolectric.buildActivity(MonthDetailsMain.class).setup().get();
        // Waits for the screen's service connection to store the binder; the result is not
        // checked, so a bind that never arrives shows up in the later assertions.
        TestHost.waitFor(() -> screen.billingService != null);
        Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA",
                "{\"productId\":\"month_3\",\"orderId\":\"o-1\",\"purchaseState\":\"0\",\"purchaseToken\":\"token-1\"}");

        // The result callback is called directly with RESULT_OK and purchase JSON naming month_3
        // and token-1.
        screen.onActivityResult(1001, Activity.RESULT_OK, data);

        // Success reports "buyItem" with the product and order ids from the JSON, consumes the
        // token on the stub, toasts completion and finishes the screen.
        JSONObject event = server.awaitEvent("buyItem", 5000);
        assertEquals("month_3", event.getString("product_id"));
        assertEquals("o-1", event.getString("order_id"));
        assertTrue(billing.getConsumed().contains("token-1"));
        assertEquals(app.getString(R.string.process_completed),
                ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unreadablePurchaseAndCancelAreReported() throws Exception {
        MonthDetailsMain screen = Robolectric.buildActivity(MonthDetailsMain.class).setup().get();
        // "not json" cannot be parsed and should be reported as "buyItemException", with a
        // product_id starting "-1 - ".
        screen.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "not json"));
        // A cancelled result should be reported as "buyItemElse" with product_id "0".
        screen.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent());
        assertTrue(server.awaitEvent("buyItemException", 5000).getString("product_id").startsWith("-1 - "));
        assertEquals("0", server.awaitEvent("buyItemElse", 5000).getString("product_id"));
        // Neither a failed purchase nor a cancelled one closes the screen.
        assertFalse(screen.isFinishing());
    }
}
