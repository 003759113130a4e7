/*
 * Records the baby's height in cm against today's date and lists the stored entries, each shown as
 * day-month-year followed by the height. Entries are read as a JSON array from
 * baby_tracking_data_file.txt, and saving passes today's date, the field name "height" and the
 * typed text to JsonRecordWriter.upsertDailyEntry for that same file before the list is redrawn.
 * Leaving through the main-page button or the back key finishes this screen, also finishes
 * BabyTracking.currentActivity, and starts a new BabyTracking.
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

public class BabyHeightTracking extends AppCompatActivity {

    AppUtil fileStore = new AppUtil();
    JsonRecordWriter recordWriter = new JsonRecordWriter();

    TextView cmLabel;
    TextView storedDataView;
    TextView oldRecordsView;
    TextView titleView;
    EditText heightInput;
    Button saveButton;
    Button mainPageButton;

    private void loadAd() {

        if(AppUtil.adsEnabled) {
            try {

                ((AdView) findViewById(R.id.adView))
                        .loadAd(new AdRequest.Builder().build());

            } catch (Exception e) {
            }
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.trackingBabyHeightTitle);
        heightInput = (EditText) findViewById(R.id.baby_height);
        cmLabel = (TextView) findViewById(R.id.cmText);
        saveButton = (Button) findViewById(R.id.saveBabyWeight);
        oldRecordsView = (TextView) findViewById(R.id.oldRecords);
        storedDataView = (TextView) findViewById(R.id.storedData);
        mainPageButton = (Button) findViewById(R.id.mainPageButton);
    }

    private void setupActionBar() {
        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e5d9d2")));
            actionBar.hide();
        } catch (Exception ex) {}
    }

    /**
     * initViews is called here, so the fields used below are bound only once this method has run;
     * it must come after setContentView.
     */
    private void applyTypeface() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        initViews();
        titleView.setTypeface(typeface);
        heightInput.setTypeface(typeface);
        cmLabel.setTypeface(typeface);
        saveButton.setTypeface(typeface);
        oldRecordsView.setTypeface(typeface);
        storedDataView.setTypeface(typeface);
        mainPageButton.setTypeface(typeface);
    }

    private void showStoredData() {
        String data = AppUtil.readFile(this,"baby_tracking_data_file.txt");
        JSONArray jsonArray = new JSONArray();
        JSONObject rowObject = new JSONObject();
        // When the content does not pass isValidJson, or parsing fails, the list stays empty and
        // the view ends up showing no rows.
        if(fileStore.isValidJson(data)) {
            try {
                jsonArray = new JSONArray(data);
            } catch (Exception e) {}
        }

        // A local view lookup is used, so this method works even before applyTypeface has bound
        // the fields, which is why onCreate can call it first.
        TextView storedDataView = (TextView) findViewById(R.id.storedData);
        String date = "";
        String dateParts[] = null;
        String modDay = "";
        String modMonth = "";
        String modYear = "";
        String modHeight = "";
        String showText = "";

        // Newest records first; stored dates are year-month-day and shown as day-month-year.
        for(int i=jsonArray.length();i>=0;i--) {

            // A row missing "date" or "height", or whose date has fewer than three dash-separated
            // parts, throws and is skipped without stopping the loop.
            try {
                rowObject = jsonArray.getJSONObject(i);
                date = rowObject.getString("date");
                modHeight = rowObject.getString("height");
                dateParts = date.split("-");

                modDay = dateParts[2];
                modMonth = dateParts[1];
                modYear = dateParts[0];

                showText += "\n" +  modDay  + "-" + modMonth  + "-" + modYear  + " => " + modHeight + " cm";
            } catch (Exception ex) {}
        }
        storedDataView.setText(showText);
    }

    public void returnToBabyTracking() {
        finish();

        try {
            // Any exception from finishing the current BabyTracking instance is ignored, so a new
            // one is started either way.
            BabyTracking.currentActivity.finish();
        } catch (Exception ex) {}

        Intent mainIntent = new Intent(this,BabyTracking.class);
        startActivity(mainIntent);
    }

    public void mainPageButton(View v) {
        returnToBabyTracking();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_height_tracking);

        setupActionBar();
        showStoredData();
        applyTypeface();

        loadAd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key starts BabyTracking again and is then still passed on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToBabyTracking();
        }

        return super.onKeyDown(keyCode, event);

    }

    public void saveBabyWeight(View v) {
        EditText babyHeight = (EditText) findViewById(R.id.baby_height);
        String height = babyHeight.getText().toString();
        Calendar calendar = Calendar.getInstance();
        // Month is zero-based in Calendar, hence the +1; parts are not zero-padded, so the 5th day
        // of the third month ends in "-3-5", which showStoredData splits back on "-".
        String todayString = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        recordWriter.upsertDailyEntry(todayString, "height", height, "baby_tracking_data_file.txt", this);
        showStoredData();
    }
}
