/*
 * Shows one daily tip fetched from the app's web service. onCreate turns AppUtil.flag into an
 * article id and calls requestArticle. requestArticle gathers the email hash, device details, the
 * two saved pregnancy data files and a HashUtil.sha256Hex key into one JSON header, then hands it
 * to DailyTipsTask. The task posts that JSON on a background thread and moves back to the UI
 * thread. There it hides the loading text and appends a title view and a body view, built from the
 * reply, to the article layout. Every failure is swallowed, so the page can stay in its loading
 * state or stay empty.
 */
package com.g8n8.pregnancytracker;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import org.json.JSONObject;

public class DailyTips extends Activity {

    /**
     * Helper used here for the email hash and, from DailyTipsTask, for the web service base URL.
     */
    AppUtil appData = new AppUtil();
    String appVersion = AppUtil.appVersion;
    /**
     * Sent as article_id; onCreate always replaces this default before the request is built.
     */
    String articleId = "1";


    /**
     * Has the View signature of a click handler and only finishes this activity.
     */
    public void backPageButton(View v){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Loads the AsyncTask class on the main thread before DailyTipsTask is created, so its
        // static setup runs here; any error is ignored and onCreate carries on.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_tips);

        // Takes the string form of AppUtil.flag, e.g. a flag of 7 becomes "7", which the request
        // sends as article_id.
        articleId = "" + AppUtil.flag;


        requestArticle("getArticleDetails",articleId);
    }

    /**
     * Sends event as event_name and eventDetails as article_id; the posted JSON has the shape
     * {"header": {...}}, with every field inside header.
     */
    private void requestArticle(String event, String eventDetails) {
        //Build the JSONObjects:
        JSONObject header = new JSONObject();
        JSONObject postData = new JSONObject();
        String emailHash = "";

        // If the email hash cannot be read, emailHash stays empty, no email field is sent, and the
        // key below is still computed from the other parts.
        try {
            emailHash = appData.getEmailHash(getApplicationContext());

            try {
                header.put("email", emailHash);
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }

        String pregnancyGeneralData = "";
        String weightTrackingData = "";
        // The weight file is read only after the pregnancy file succeeds; a failed read leaves
        // that value empty and the request still goes out.
        try {
            pregnancyGeneralData = AppUtil.readFile(this, "pregnancyGeneralData.txt");

            //read pregnancyWeightTrackingData text file
            try {
                weightTrackingData = AppUtil.readFile(this, "pregnancyWeightTrackingData.txt");
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }

        // Any exception from here on, including while building the key, means no request is sent
        // and the page keeps its loading text.
        try {
            String deviceKey = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String appSecretKey = "YOUR_APP_SECRET";
            header.put("device_id", deviceKey);
            header.put("device_model", Build.MODEL);
            header.put("device_version", Build.VERSION.RELEASE);
            header.put("device_language", Locale.getDefault().toString());
            header.put("application_name", "pregnancy_tracker");
            header.put("application_version", appVersion);
            header.put("user_preg_data", pregnancyGeneralData);
            header.put("user_weight_data999", weightTrackingData);
            header.put("event_name", event);
            header.put("article_id", eventDetails);
            header.put("action", "getDailyTips");
            //create unique key
            String uniqueKey = HashUtil.sha256Hex(emailHash + deviceKey + appSecretKey);
            header.put("key", uniqueKey);

            postData.put("header", header);
            // The task runs off the UI thread, so this method returns at once.
            new DailyTipsTask().execute(postData);
        } catch (Exception e) {}
    }

    /**
     * Posts the request, then does all its view work through runOnUiThread instead of
     * onPostExecute, and always returns null.
     */
    public class DailyTipsTask extends AsyncTask<JSONObject, Void, String> {

        String response;
        /**
         * Resolved when the task object is constructed, from the outer activity's appData.
         */
        public String url = DailyTips.this.appData.getWebUrl()+"/service/daily_tips";
        /**
         * This second helper is only used for the JSON check on the reply.
         */
        AppUtil appData = new AppUtil();
        @Override
        protected String doInBackground(JSONObject... params) {
            try {
                HttpPoster poster = new HttpPoster();
                // Blocks this background thread until the reply arrives; the reply is kept in
                // response for the UI-thread code below.
                response = poster.post(url, params);

                // The Thread object serves only as a Runnable: its run method executes on the UI
                // thread and the thread itself is never started.
                runOnUiThread(new Thread() {
                    @Override
                    public void run() {
                        // An invalid reply leaves the page unchanged, still showing its loading
                        // text.
                        boolean returnVal = appData.isValidJson(response);
                        if (returnVal) {
                            try {
                                Typeface type = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
                                //set buttons bottom page
                                Button btnBackButton = (Button) findViewById(R.id.backButton);
                                btnBackButton.setTypeface(type);

                                //title of the page
                                TextView articlesTitle = (TextView) findViewById(R.id.articlesTitle);
                                articlesTitle.setTypeface(type);

                                //loading
                                TextView pleaseWait = (TextView) findViewById(R.id.pleaseWait);
                                // The loading text is hidden before the reply is parsed, so a
                                // reply that fails parsing below leaves the article area empty.
                                pleaseWait.setVisibility(View.GONE);

                                JSONObject jObject = new JSONObject(response);
                                LinearLayout articleDetailsLinearLayout = (LinearLayout) findViewById(R.id.articleDetailsLinearLayout);
                                // This local shadows the activity's articleId field. The reply
                                // must hold a daily_tips object whose id names the text key; for
                                // an id of "7" the text is read from daily_tips_7, and a
                                // non-numeric id throws and ends the rendering.
                                Integer articleId = Integer.parseInt(jObject.getJSONObject("daily_tips").getString("id"));
                                String articleText = jObject.getJSONObject("daily_tips").getString("daily_tips_"+articleId);
                                String articleTitle = jObject.getJSONObject("daily_tips").getString("daily_tips_title");

                                //title
                                TextView title = new TextView(DailyTips.this);
                                title.setTypeface(type);
                                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                title.setLayoutParams(layoutParams);
                                // Title and body are embedded in HTML markup, so any tags in the
                                // server's text are rendered as formatting.
                                CharSequence fromHtmlTitle = Html.fromHtml("<br/><b><font color='#B3427E'><big>" + articleTitle + "</big></font></b>");
                                title.setText(fromHtmlTitle);
                                articleDetailsLinearLayout.addView(title);

                                //text
                                TextView articleTextTemp = new TextView(DailyTips.this);
                                articleTextTemp.setTypeface(type);
                                CharSequence fromHtml = Html.fromHtml("<font color='#000000'>" + articleText + "</font><br />");
                                articleTextTemp.setText(fromHtml);
                                articleTextTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                articleTextTemp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


                                articleDetailsLinearLayout.addView(articleTextTemp);

                            } catch (Exception e) {
                                //do nothing
                            }
                        }
                    }
                });
            } catch (Exception e) {
            }

            return null;
        }
    }
}
