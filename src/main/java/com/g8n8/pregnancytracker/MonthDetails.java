package com.g8n8.pregnancytracker;

import android.app.Activity;
import android.os.Bundle;

/**
 * Reads the month to show from the launching intent.
 */
public class MonthDetails extends Activity {

    AppUtil appHelper = new AppUtil();
    String appVersion = AppUtil.appVersion;
    String selectedMonth = "2";


    private void requestMonthDetails(final String URL, final String selectedMonth) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Loads AsyncTask early on the main thread; any failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.month_details);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // selectedMonth keeps "2" only when there are no extras. If extras exist without
            // WHICH_MONTH, it becomes null.
            selectedMonth = extras.getString("WHICH_MONTH");
            requestMonthDetails("getMonthDetails", selectedMonth);
        }

    }

}
