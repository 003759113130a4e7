/*
 * Shows one month's article, fetched from the server. onCreate takes the month from the
 * WHICH_MONTH extra, which MonthDetailsMain.openMonthDetails sets, and builds the request.
 * MonthDetailsTask posts it off the main thread and then adds a title view and a text view to the
 * layout on the UI thread. Without extras no request is made.
 */
package com.g8n8.pregnancytracker;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import org.json.JSONObject;

public class MonthDetails extends Activity {

    AppUtil appHelper = new AppUtil();
    String appVersion = AppUtil.appVersion;
    /**
     * Replaced by the extra whenever extras exist, so "2" only remains when onCreate sends no
     * request.
     */
    String selectedMonth = "2";


    /**
     * Posts {"header": {...}} for the month to the server, like DailyTips.requestArticle. A failure
     * before execute means no request is sent and the loading text stays.
     */
    private void requestMonthDetails(final String eventName, final String selectedMonth) {
        JSONObject header = new JSONObject();
        JSONObject postData = new JSONObject();
        String emailHash = appHelper.getEmailHash(getApplicationContext());
        try {
            String deviceKey = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            header.put("email", emailHash);
            header.put("device_id", deviceKey);
            header.put("device_model", Build.MODEL);
            header.put("device_version", Build.VERSION.RELEASE);
            header.put("device_language", Locale.getDefault().toString());
            header.put("application_name", "pregnancy_tracker");
            header.put("application_version", appVersion);
            header.put("user_preg_data", AppUtil.readFile(this, "pregnancyGeneralData.txt"));
            header.put("event_name", eventName);
            header.put("month", selectedMonth);
            header.put("action", "getMonthDetails");
            // The key is the SHA-256 hex of the email hash, device id and fixed string, joined in
            // that order. Changing the order or any part changes the key the server receives.
            header.put("key", HashUtil.sha256Hex(emailHash + deviceKey + "YOUR_APP_SECRET"));
            postData.put("header", header);
            new MonthDetailsTask().execute(postData);
        } catch (Exception e) {}
    }

    /**
     * On a valid JSON reply the month's title and text replace the loading text; on anything else
     * the screen stays as it opened.
     */
    public class MonthDetailsTask extends AsyncTask<JSONObject, Void, String> {
        /**
         * Evaluated once, when the task object is created, from AppUtil's base URL.
         */
        String url = appHelper.getWebUrl() + "/service/month_details";

        @Override
        protected String doInBackground(JSONObject... params) {
            try {
                // Any exception in the post, including network errors, becomes null, which
                // onPostExecute treats as no reply.
                return new HttpPoster().post(url, params);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // Runs on the UI thread, so the views can be changed directly. A null or non-JSON
            // reply leaves the loading text showing.
            if (response == null || !appHelper.isValidJson(response)) {
                return;
            }
            try {
                JSONObject details = new JSONObject(response).getJSONObject("month_details");
                LinearLayout layout = (LinearLayout) findViewById(R.id.articleDetailsLinearLayout);
                TextView title = new TextView(MonthDetails.this);
                // The server's title and text go into the HTML unescaped, so any tags they contain
                // are rendered by Html.fromHtml.
                title.setText(Html.fromHtml("<br/><b><font color='#B3427E'><big>" + details.getString("title") + "</big></font></b>"));
                layout.addView(title);
                TextView text = new TextView(MonthDetails.this);
                text.setText(Html.fromHtml("<font color='#000000'>" + details.getString("text") + "</font><br />"));
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                layout.addView(text);
                // The wait view is hidden only after both views are added. A missing "title" or
                // "text" key throws first, and the wait view stays.
                findViewById(R.id.pleaseWait).setVisibility(View.GONE);
            } catch (Exception e) {}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Forces AsyncTask class initialization on the main thread before any task is created.
            // Any failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.month_details);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectedMonth = extras.getString("WHICH_MONTH");
            requestMonthDetails("getMonthDetails", selectedMonth);
        }

    }

}
