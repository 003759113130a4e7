/*
 * Shows and records the baby's daily weight. onCreate sets the layout, hides the action bar, fills
 * the list from the shared data file, sets the font and loads an ad. saveBabyWeight hands today's
 * value to JsonRecordWriter under a date key, then redraws the list from the file. The on-screen
 * button and the back key both go through returnToBabyTracking. That method closes this screen and
 * the recorded BabyTracking, then starts a new BabyTracking so its counter reads the updated file.
 */
package com.g8n8.pregnancytracker;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The weight twin of BabyHeightTracking: one weight record per day in baby_tracking_data_file.txt,
 * listed newest first.
 */
public class BabyWeightTracking extends AppCompatActivity {

    /**
     * Only its isValidJson check is used here; reading goes through the static AppUtil.readFile.
     */
    AppUtil fileStore = new AppUtil();
    JsonRecordWriter recordWriter = new JsonRecordWriter();

    private void loadAd() {
        // Ads load only when the static flag is on, and any failure while loading is swallowed so
        // the screen still opens.
        if(AppUtil.adsEnabled) {
            try {
                ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
            } catch (Exception e) {
            }
        }
    }

    private void setupActionBar() {
        // getSupportActionBar returns null when the theme has no action bar; the catch lets the
        // screen open either way.
        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e5d9d2")));
            actionBar.hide();
        } catch (Exception ex) {}
    }

    private void applyTypeface() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        // Views not listed here keep the default font, so a new text view in this layout needs its
        // id added.
        int[] viewIds = {R.id.trackingBabyWeightTitle, R.id.baby_weight, R.id.kgText, R.id.saveBabyWeight,
                R.id.oldRecords, R.id.storedData, R.id.mainPageButton};
        for (int viewId : viewIds) {
            ((TextView) findViewById(viewId)).setTypeface(typeface);
        }
    }

    /**
     * Records without a weight are skipped; invalid or missing JSON shows nothing.
     */
    private void showStoredData() {
        String data = AppUtil.readFile(this, "baby_tracking_data_file.txt");
        JSONArray jsonArray = new JSONArray();
        // Text that fails the check or fails to parse leaves the array empty, so the loop runs
        // zero times and the list is set to an empty string.
        if(fileStore.isValidJson(data)) {
            try {
                jsonArray = new JSONArray(data);
            } catch (Exception e) {}
        }

        String showText = "";
        // Newest records first; stored dates are year-month-day and shown as day-month-year.
        for(int i = jsonArray.length() - 1; i >= 0; i--) {
            // A row with no weight, such as a day with only a height, throws on getString and is
            // skipped. The catch is per row, so the other rows still show. Example: stored date
            // "Y-M-D" with weight "4.8" becomes "\nD-M-Y => 4.8 kg".
            try {
                JSONObject rowObject = jsonArray.getJSONObject(i);
                String[] dateParts = rowObject.getString("date").split("-");
                String weight = rowObject.getString("weight");
                showText += "\n" + dateParts[2] + "-" + dateParts[1] + "-" + dateParts[0] + " => " + weight + " kg";
            } catch (Exception ex) {}
        }
        ((TextView) findViewById(R.id.storedData)).setText(showText);
    }

    /**
     * Finishes this screen and the running BabyTracking, then starts a fresh one that shows the
     * new values.
     */
    public void returnToBabyTracking() {
        finish();

        try {
            // currentActivity is static. If no BabyTracking has recorded itself, the null call
            // throws and is ignored, and a fresh BabyTracking is still started.
            BabyTracking.currentActivity.finish();
        } catch (Exception ex) {}

        startActivity(new Intent(this, BabyTracking.class));
    }

    public void mainPageButton(View v) {
        returnToBabyTracking();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_weight_tracking);

        setupActionBar();
        showStoredData();
        applyTypeface();

        loadAd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back takes the same return path, and the key is then also passed to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToBabyTracking();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void saveBabyWeight(View v) {
        String weight = ((EditText) findViewById(R.id.baby_weight)).getText().toString();
        // Calendar.MONTH counts from 0, so a month index of 2 is written as 3.
        Calendar calendar = Calendar.getInstance();
        // Same unpadded year-month-day key as BabyHeightTracking, so both measures share a record.
        String todayString = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        recordWriter.upsertDailyEntry(todayString, "weight", weight, "baby_tracking_data_file.txt", this);
        // The list is redrawn from the file after the write, so today's entry appears at the top.
        showStoredData();
    }
}
