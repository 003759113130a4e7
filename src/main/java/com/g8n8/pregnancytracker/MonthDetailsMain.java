/*
 * Month list screen that also handles in-app purchase results. onCreate binds to the Play billing
 * service, styles the title and reports a getMonthList event. onActivityResult for request code
 * 1001 reports a buyItem, buyItemException or buyItemElse event, and on success consumes the
 * purchase before closing. billingService is shared by the connection callbacks, onActivityResult
 * and onDestroy, and stays null until the bind completes. Month buttons open MonthDetails with
 * their tag as the month.
 */
package com.g8n8.pregnancytracker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthDetailsMain extends Activity {

    AppUtil appHelper = new AppUtil();
    ToastHelper messageHelper = new ToastHelper();
    String appVersion = AppUtil.appVersion;
    /**
     * Null before onServiceConnected and again after a disconnect. Calls on it in that state
     * throw, and onActivityResult catches them.
     */
    IInAppBillingService billingService;


    ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
        }
    };


    /**
     * Builds the request JSON and sends it in the background. The email hash and the two files
     * fall back to "" on failure. A later exception leaves the object only partly filled.
     */
    private void sendServerRequest(final String action, final String registrationId,
                                   final String productId, final String orderId, final String purchaseState,
                                   final String purchaseToken, final String purchaseData, final String purchaseSignature) {
        JSONObject jsonRequestInner = new JSONObject();
        JSONObject jsonRequestReceived = new JSONObject();
        JSONObject jsonRequest = new JSONObject();

        String pregnancyGeneralData = "";
        String pregnancyTrackingData = "";
        String emailAdressMD5 = "";


        try {

            try {
                // Each of these inner tries falls back to "" so that the device fields still get
                // sent.
                emailAdressMD5 = new AppUtil().getEmailHash(getApplicationContext());
                jsonRequestInner.put("email", emailAdressMD5);
            } catch (Exception e) {

            }

            try {
                pregnancyGeneralData = AppUtil.readFile(this, "pregnancyGeneralData.txt");
                pregnancyTrackingData = AppUtil.readFile(this, "pregnancyWeightTrackingData.txt");
            } catch (Exception e) {

            }


            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            jsonRequestInner.put("device_id", deviceId);
            jsonRequestInner.put("device_model", Build.MODEL);
            jsonRequestInner.put("device_version", Build.VERSION.RELEASE);
            jsonRequestInner.put("device_language", java.util.Locale.getDefault().toString());
            jsonRequestInner.put("application_name", "pregnancy_tracker");
            jsonRequestInner.put("application_version", appVersion);
            jsonRequestInner.put("user_preg_data", pregnancyGeneralData);
            jsonRequestInner.put("user_weight_data", pregnancyTrackingData);
            jsonRequestInner.put("event_name", action);
            // Only the three buy events carry purchase fields. Every other action is sent as
            // "getMonthList", while event_name keeps the value passed in.
            if (action.equals("buyItem") || action.equals("buyItemException") || action.equals("buyItemElse")) {
                jsonRequestInner.put("action", action + "");
                jsonRequestInner.put("product_id", productId);
                jsonRequestInner.put("order_id", orderId);
                jsonRequestInner.put("purchase_state", purchaseState);
                jsonRequestInner.put("purchase_token", purchaseToken);
                jsonRequestInner.put("purchase_data", purchaseData);
                jsonRequestInner.put("purchase_signature", purchaseSignature);
            } else {
                jsonRequestInner.put("action", "getMonthList");
            }
            // If the email hash failed, emailAdressMD5 is still "", and the key hashes only the
            // device id plus the fixed string.
            jsonRequestInner.put("key", HashUtil.sha256Hex(emailAdressMD5 + deviceId + "YOUR_APP_KEY"));
            jsonRequestInner.put("registration_id", registrationId);
            jsonRequest.put("header", jsonRequestInner);
            // Sending goes through RegistrationIntentService.SettingsTask, which also takes care
            // of whatever the server returns.
            new RegistrationIntentService.SettingsTask().execute(jsonRequest);

        } catch (Exception e) {

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1001 is handled. Any other code falls through with no report.
        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signatureData = data.getStringExtra("INAPP_DATA_SIGNATURE");

            String eventName = "";
            String productId = "";
            String orderId = "";
            String purchaseState = "";
            String purchaseToken = "";


            // RESULT_OK (-1) with parseable data sends buyItem. A parse failure sends
            // buyItemException with productId such as "-1 - <message>". Any other result, such as
            // RESULT_CANCELED (0), sends buyItemElse with productId "0".
            if (resultCode == RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    eventName = "buyItem";
                    productId = jo.getString("productId");
                    orderId = jo.getString("orderId");
                    purchaseState = jo.getString("purchaseState");
                    purchaseToken = jo.getString("purchaseToken");
                    sendServerRequest(eventName, "", productId, orderId, purchaseState, purchaseToken, purchaseData, signatureData);

                    try {
                        // consumePurchase runs only after the purchase has been reported. Its
                        // failure is ignored, so the toast and finish still happen.
                        billingService.consumePurchase(3, getPackageName(), purchaseToken);
                    } catch (Exception e) {

                    }

                    // Only the success path shows the toast and closes the screen. Both failure
                    // paths leave the screen open with no message.
                    ToastHelper.showToast(getString(R.string.process_completed), MonthDetailsMain.this);
                    finish();
                } catch (JSONException e) {
                    eventName = "buyItemException";
                    productId = resultCode + " - " + e.getMessage();
                    sendServerRequest(eventName, "", productId, "", "", "", "", "");

                }
            } else {
                eventName = "buyItemElse";
                productId = resultCode + "";
                sendServerRequest(eventName, "", productId, "", "", "", "", "");
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.month_details_main);

        // setPackage makes the bind intent explicit, which Android requires for binding services.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);

        Typeface roboto_light = Typeface.createFromAsset(getAssets(),
                "fonts/roboto_light.ttf");
        TextView textView = (TextView) findViewById(R.id.month_details_title);
        textView.setTypeface(roboto_light);
        textView.setTextColor(Color.parseColor("#B3427E"));
        // Reports the screen opening. The registration id "-" and the empty purchase fields go
        // into the request as they are.
        sendServerRequest("getMonthList", "-", "", "", "", "", "", "");


    }


    /**
     * Opens one month's details from the server; the month number is the clicked button's tag.
     */
    public void openMonthDetails(View v) {
        Intent intent = new Intent(this, MonthDetails.class);
        // The clicked view must carry a tag. Its string form, for example "3", becomes WHICH_MONTH
        // for MonthDetails.
        intent.putExtra("WHICH_MONTH", v.getTag().toString());
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens only when the service is currently connected.
        if (billingService != null) {
            unbindService(billingConnection);
        }
    }


}
