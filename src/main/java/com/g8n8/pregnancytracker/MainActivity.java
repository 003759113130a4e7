package com.g8n8.pregnancytracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Pregnancy main page. Without a saved start date it sends the user to SelectInputType first;
 * each button opens one of the pregnancy screens.
 */
public class MainActivity extends Activity {

    /**
     * Static so that the date screens can close this page before they open a fresh one.
     */
    public static Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MainActivity.currentActivity = this;

        // Same test as the date screens: three characters or fewer count as no saved date.
        String pregnancyGeneralData = AppUtil.readFile(this, "pregnancyGeneralData.txt");
        if (pregnancyGeneralData.length() <= 3) {
            startActivity(new Intent(this, SelectInputType.class));
        }
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }

    private void openWeeklyMonthlyInfo(String action) {
        Intent intent = new Intent(this, WeeklyMonthlyInfo.class);
        intent.putExtra("action", action);
        startActivity(intent);
    }

    public void openSelectInputType(View v) {
        open(SelectInputType.class);
    }

    public void openDetailsOfTheWeek(View v) {
        open(DetailsOfTheWeek.class);
    }

    public void openDetailsOfTheWeek2(View v) {
        open(DetailsOfTheWeek2.class);
    }

    public void openWeekDetails(View v) {
        openWeeklyMonthlyInfo("week_details");
    }

    public void openMonthDetails(View v) {
        openWeeklyMonthlyInfo("month_details");
    }

    public void openDayDetails(View v) {
        openWeeklyMonthlyInfo("day_details");
    }

    public void openMoreInformation(View v) {
        open(MoreInformation.class);
    }

    public void openWeightTracking(View v) {
        open(WeightTracking.class);
    }

    public void openNotes(View v) {
        open(Notes.class);
    }

    public void openApplicationOptions(View v) {
        open(ApplicationOptions.class);
    }

    public void openMonthPeriods(View v) {
        open(MonthPeriods.class);
    }

    public void openDailyTips(View v) {
        open(DailyTips.class);
    }

    public void openMonthDetailsMain(View v) {
        open(MonthDetailsMain.class);
    }
}
