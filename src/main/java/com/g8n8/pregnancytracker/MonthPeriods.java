/*
 * Static information screen that shows the month_periods string in the light font. Its button
 * closes the screen.
 */
package com.g8n8.pregnancytracker;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MonthPeriods extends Activity {

    AppUtil appHelper = new AppUtil();
    String appVersion = AppUtil.appVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // permitAll lifts StrictMode thread checks for this activity's main-thread work.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.month_periods);

        Typeface roboto_light = Typeface.createFromAsset(getAssets(),
                "fonts/roboto_light.ttf");


        Button mainButton = (Button) findViewById(R.id.mainPageButton);
        TextView textDescription = (TextView) findViewById(R.id.month_periods_detail_description);


        textDescription.setText(R.string.month_periods);

        mainButton.setTypeface(roboto_light);
        textDescription.setTypeface(roboto_light);
    }

    /**
     * Only finishes, which returns to whichever screen started this one.
     */
    public void openMainPage(View view) {
        finish();
    }


}
