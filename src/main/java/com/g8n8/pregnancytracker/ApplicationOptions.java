/*
 * Keeps two notification options, sound and vibration, as "1"/"0" strings in a JSON object stored
 * in the app-private file pregnancyTrackerAppOptions.txt. On creation the screen binds its views,
 * applies the light Roboto font and ticks each checkbox whose stored value is "1". Each checkbox
 * click reads the file again, changes only that checkbox's key and writes the whole object back,
 * so keys it does not touch are kept.
 */
package com.g8n8.pregnancytracker;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.OutputStreamWriter;

import org.json.JSONObject;

public class ApplicationOptions extends AppCompatActivity {

    Button mainPageButton;
    TextView titleView;
    CheckBox soundCheckBox;
    CheckBox vibrationCheckBox;
    Typeface font;

    private void initViews() {
        soundCheckBox = (CheckBox) findViewById(R.id.notif_sound);
        vibrationCheckBox = (CheckBox) findViewById(R.id.notif_vibration);
        mainPageButton = (Button) findViewById(R.id.bnmainpage);
        titleView = (TextView) findViewById(R.id.optionsTitle);
    }

    private void setupActionBar() {
        // The bar is given the app's background colour and then hidden; the catch also covers a
        // missing action bar.
        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e5d9d2")));
            actionBar.hide();
        } catch (Exception ex) {}
    }

    private void applyTypeface() {
        soundCheckBox.setTypeface(font);
        vibrationCheckBox.setTypeface(font);
        mainPageButton.setTypeface(font);
        titleView.setTypeface(font);
    }

    public void checkBabyTrackingExtra() {
        try {
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                // The extra is read but not acted on.
                String fromBabyTracking = extras.getString("fromBabyTracking");
                fromBabyTracking.equals("1");
            }
        } catch (Exception ex) {}
    }

    public JSONObject loadOptions() {
        // If the content cannot be parsed as JSON, an empty object is returned, so callers fall
        // back to their defaults.
        String optionDataJSON = AppUtil.readFile(this,"pregnancyTrackerAppOptions.txt");
        JSONObject dataObject;
        try {
            dataObject = new JSONObject(optionDataJSON);
        } catch (Exception ex) {
            dataObject = new JSONObject();
        }
        return dataObject;
    }

    public void restoreCheckBoxes() {
        JSONObject dataObject = loadOptions();
        // Both default to "0" so a missing key leaves that box in its layout state; this method
        // only ever checks boxes and never clears them.
        String notif_sound_status = "0";
        String notif_vibration_status = "0";

        try {
            notif_sound_status = dataObject.getString("notif_sound_status");
        } catch (Exception ex) {}

        try {
            // The vibration value is stored under "notif_vibration", not "notif_vibration_status";
            // onCheckboxClicked writes the same key.
            notif_vibration_status = dataObject.getString("notif_vibration");
        } catch (Exception ex) {}

        try {
            dataObject.getString("weekly_notif");
        } catch (Exception ex) {}

        if(notif_sound_status.equals("1")) {
            soundCheckBox.setChecked(true);
        }
        if(notif_vibration_status.equals("1")) {
            vibrationCheckBox.setChecked(true);
        }
    }

    public void saveOptions(String options) {
        try {
            // openFileOutput without MODE_APPEND replaces the file, so the string passed in must
            // be the complete options object; write failures are silently dropped.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                          this.openFileOutput("pregnancyTrackerAppOptions.txt", this.MODE_PRIVATE)
                        );
            outputStreamWriter.write(options);
            outputStreamWriter.close();
        } catch (Exception ex) {}
    }

    public void mainPage(View v) {
        finish();
    }

    public void onCheckboxClicked(View v) {
        JSONObject dataObject = new JSONObject();
        // The stored object is reloaded rather than built fresh so the other option survives the
        // rewrite; unreadable content leaves dataObject empty, and saving then drops any other
        // keys.
        String objectStr = AppUtil.readFile(this,"pregnancyTrackerAppOptions.txt");
        try {
            dataObject = new JSONObject(objectStr);
        } catch (Exception e) {}

        boolean checked = ((CheckBox) v).isChecked();

        String field = "";
        // The same handler serves both checkboxes, chosen by view id; any other id leaves the
        // object unchanged but it is still rewritten.
        switch(v.getId()) {
            case R.id.notif_sound:
                field = "notif_sound_status";
                if (checked) {
                    try {
                        dataObject.put(field, "1");
                    } catch(Exception ex) {}
                } else {
                    try {
                        dataObject.put(field, "0");
                    } catch(Exception ex) {}
                }
            break;
            case R.id.notif_vibration:
                field = "notif_vibration";
                if (checked) {
                    try {
                        dataObject.put(field, "1");
                    } catch(Exception ex) {}
                } else {
                    try {
                        dataObject.put(field, "0");
                    } catch(Exception ex) {}
                }
            break;
        }
        saveOptions(dataObject.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.application_options);

        // The font must be loaded before applyTypeface runs, and initViews must run before
        // applyTypeface and restoreCheckBoxes because both use the bound fields.
        font = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");

        setupActionBar();
        initViews();
        applyTypeface();
        restoreCheckBoxes();
        checkBabyTrackingExtra();
    }
}
