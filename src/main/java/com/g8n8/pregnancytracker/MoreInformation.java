/*
 * Hub screen. onCreate loads the font, binds the three buttons, applies the font, picks a random
 * top image, loads an ad when ads are enabled, and sends device info. The font and button fields
 * are shared state, so applyTypeface depends on loadFonts and bindButtons running first. The
 * nutrition and baby-message buttons open their screens and set an analytics screen name when a
 * network is connected.
 */
package com.g8n8.pregnancytracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

import org.json.JSONObject;

public class MoreInformation extends Activity {
    AppUtil appHelper = new AppUtil();
    String appVersion = AppUtil.appVersion;
    Button babyMessagesButton;
    Button nutritionButton;
    Button mainPageButton;
    /**
     * Null until loadFonts runs.
     */
    Typeface lightFont;

    private void loadAdBanner() {
        // With ads off, nothing in the ad view is touched. Any failure while loading is ignored.
        if (AppUtil.adsEnabled) {
            try {
                AdView mAdView = (AdView) this.findViewById(R.id.adView);
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                adRequestBuilder.addTestDevice("8330A104EFA1C463F22F25CCC7F4C9FF");
                adRequestBuilder.addTestDevice("FAAC440B892E240B6ABDB43185F6EE22");
                AdRequest adRequest = adRequestBuilder.build();
                mAdView.loadAd(adRequest);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Returns false when there is no active network, or when the active one is not connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();

    }

    /**
     * Builds device info JSON and sends it in the background. The email step has its own try, so a
     * failure there still lets the device fields through.
     */
    private void sendDeviceInfo() {
        Log.i("mylog", "");
        JSONObject jsonRequestInner = new JSONObject();
        JSONObject jsonRequest = new JSONObject();
        try {
            String emailAdressMD5 = appHelper.getEmailHash(getApplicationContext());
            jsonRequestInner.put("email", emailAdressMD5);
        } catch (Exception e) {
        }
        try {
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            jsonRequestInner.put("device_id", deviceId);
            jsonRequestInner.put("device_language", java.util.Locale.getDefault().toString());
            jsonRequestInner.put("application_version", appVersion);
            jsonRequest.put("header", jsonRequestInner);
            // Same background sender that MonthDetailsMain uses, with only the email, device id,
            // language and version in the header.
            new RegistrationIntentService.SettingsTask().execute(jsonRequest);
        } catch (Exception e) {
            Log.i("mylog exc=", e.getMessage());
        }
    }

    public void bindButtons() {
        babyMessagesButton = (Button) findViewById(R.id.pageBabyMessages);
        nutritionButton = (Button) findViewById(R.id.nutrition);
        mainPageButton = (Button) findViewById(R.id.main_page);
    }

    public void loadFonts() {
        lightFont = Typeface.createFromAsset(getAssets(),
                "fonts/roboto_light.ttf");
    }

    /**
     * Sets the screen name on the tracker only when online. A failed cast to AnalyticsApplication
     * is ignored.
     */
    public void logEvent(String whichOne) {

        if (isNetworkConnected()) {
            try {
                AnalyticsApplication application = (AnalyticsApplication) getApplication();
                application.getTracker().setScreenName(whichOne);
            }
            catch (Exception e) {

            }


        }
    }

    /**
     * Throws a NullPointerException if it runs before bindButtons. It uses a null font if it runs
     * before loadFonts.
     */
    public void applyTypeface() {
        babyMessagesButton.setTypeface(lightFont);
        nutritionButton.setTypeface(lightFont);
        mainPageButton.setTypeface(lightFont);
    }

    public void setRandomBackground() {
        ImageView mainImageView = (ImageView) findViewById(R.id.main_top_image_view);
        String[] items = new String[]{"pregnancy_tracker_main", "main_bg_1", "main_bg_2", "main_bg_3", "main_bg_4", "main_bg_5",
                "main_bg_6", "main_bg_7", "main_bg_8", "main_bg_9", "main_bg_10", "main_bg_11",
                "main_bg_12", "main_bg_13", "main_bg_14", "main_bg_15", "main_bg_16"};
        Random r = new Random();
        // nextInt(17) gives 0 to 16, each equally likely. Index 0 picks pregnancy_tracker_main,
        // and 16 picks main_bg_16.
        int index = r.nextInt(items.length);
        // getIdentifier looks up the drawable by name at runtime, so each entry must match a
        // drawable resource name.
        mainImageView.setImageResource(getResources().getIdentifier(items[index], "drawable", getPackageName()));

    }

    public void nutrition(View v) {
        Intent intent = new Intent(this, Nutrition.class);
        logEvent("nutrition");
        this.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_information);
        loadFonts();
        bindButtons();
        applyTypeface();
        setRandomBackground();
        loadAdBanner();
        sendDeviceInfo();
    }

    public void openAppMainPage(View v) {
        finish();
    }

    public void pageBabyMessages(View v) {
        Intent intent = new Intent(this, WeeklyMonthlyInfo.class);
        // The "action" extra set to "baby_messages" is what distinguishes this launch of
        // WeeklyMonthlyInfo.
        intent.putExtra("action", "baby_messages");
        this.startActivity(intent);
        logEvent("baby_messages");
    }

}
