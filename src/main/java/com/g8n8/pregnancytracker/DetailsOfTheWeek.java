/*
 * Shows one pregnancy week at a time: a title, that week's text and that week's image, with
 * buttons that step through weeks 4 to 40 in a loop. onCreate reads the saved start date, counts
 * the days since it, turns them into a week clamped to 4..40, stores it in the static week field
 * and renders that week. nextWeek and prevWeek change the same field and render again, using
 * string resources named _<week> and drawables named _<week>, or _tr_<week> for Turkish locales.
 * Because week is static its value is shared process-wide, but onCreate always overwrites it.
 */
package com.g8n8.pregnancytracker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DetailsOfTheWeek extends Activity {

    /**
     * Kept within 4..40 by onCreate, nextWeek and prevWeek; the initial 4 only matters until the
     * first onCreate.
     */
    public static Integer week = 4;
    /**
     * Loaded in onCreate before the layout is set; nextWeek and prevWeek reuse it without
     * reloading.
     */
    public Typeface type;
    /**
     * Selects the _tr_ image set; set once in onCreate from the default locale.
     */
    public boolean turkishLocale = false;

    /**
     * Click handler that only closes this screen.
     */
    public void mainPage(View v){
        finish();
    }

    /**
     * Advances one week, wrapping 40 back to 4; e.g. 39 becomes 40 and 40 becomes 4.
     */
    public void nextWeek(View v){
        week = week > 39 ? 4 : week + 1;
        String weekLine = "_" + week;
        String weekImage = (turkishLocale ? "_tr_" : "_") + week;

        TextView title = (TextView) findViewById(R.id.title);
        TextView text = (TextView) findViewById(R.id.detailText);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);



        title.setText(getString(R.string.week_c) + " - " + week);
        // getIdentifier returns 0 for an unknown name and getString(0) throws, so a string named
        // _<week> must exist for each week 4 to 40.
        int id = getResources().getIdentifier(weekLine, "string", "com.g8n8.pregnancytracker");
        String addInfo = getString(R.string._weeks_additional_info);
        text.setTypeface(type);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The trailing blank lines add empty space after the text at the bottom of the scroll
        // view.
        text.setText(getString(id)+"\n\n"+addInfo +"\n\n\n\n\n");
        imageView.setImageResource(getResources().getIdentifier(weekImage, "drawable", getPackageName()));

        ScrollView sv = (ScrollView) findViewById(R.id.content_scroll);
        // Scrolls back to the top so the new week starts at its beginning, not at the previous
        // week's scroll position.
        sv.fullScroll(ScrollView.FOCUS_UP);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installs a thread policy that permits everything, so the synchronous file read below is
        // not flagged by StrictMode on this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        super.onCreate(savedInstanceState);
        type = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        setContentView(R.layout.details_of_the_week);

        //ad
        if(AppUtil.adsEnabled){
            // A failure while loading the ad is ignored so the page still renders.
            try {
                AdView mAdView = (AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(adRequest);
           }catch (Exception e){

            }
        }

        // Default when no day count is computed; 1 day is week 0, which the clamp below raises to
        // week 4.
        int elapsedDays = 1;

        //for turkish language
        try {
            String locale = Locale.getDefault().toString();
            if(locale.equals("tr_TR") || locale.startsWith("tr_")){
                turkishLocale = true;
            }
        }catch (Exception e){}


        TextView text = (TextView) findViewById(R.id.detailText);
        text.setTypeface(type);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(type);
        title.setTextColor(Color.parseColor("#B3427E"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        ImageView imageView = (ImageView) findViewById(R.id.imageView);

        Button btnPrevWeek = (Button) findViewById(R.id.prevWeek);
        Button btnNextWeek = (Button) findViewById(R.id.nextWeek);
        Button mainpage = (Button) findViewById(R.id.mainpage);

        //set font type
        btnPrevWeek.setTypeface(type);
        btnNextWeek.setTypeface(type);
        mainpage.setTypeface(type);
        title.setTypeface(type);

        // The file holds '#'-separated fields, the first being the start date as yyyy/MM/dd; 3
        // characters or fewer counts as no saved data, leaving weekNumber 0 and so week 4.
        String dataLoadPreg = AppUtil.readFile(this, "pregnancyGeneralData.txt");
        int length = dataLoadPreg.length();
        int weekNumber = 0;

        //saved pregnancy data present
        if ((length > 3)){
            String[] separatedUserGeneralData = dataLoadPreg.split("#");

            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");

            Integer chosenOption= Integer.parseInt(separatedUserGeneralData[1]);

            String dateString = separatedUserGeneralData[0];
            // Today is formatted and parsed with the same pattern, so both dates fall at midnight
            // and compare as whole calendar days.
            String dateStringTemp = (String) DateFormat.format("yyyy/MM/dd",  new Date().getTime());

            //used for the current year
            Calendar calendar2 = Calendar.getInstance();

            try {
                //get start date
                Date date_1 = format.parse(dateString);

                //get current date
                Date date_2 = format.parse(dateStringTemp);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date_1);

                // Length of the start date's year, 365 or 366, needed when the span crosses into
                // the next year.
                int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                calendar.clear();

                Calendar myDate = Calendar.getInstance();
                myDate.setTime(date_1);
                int d1 = myDate.get(Calendar.DAY_OF_YEAR);
                int year1 = myDate.get(Calendar.YEAR);

                myDate.clear();

                Calendar myDate2 = Calendar.getInstance();
                myDate2.setTime(date_2);
                int d2 = myDate2.get(Calendar.DAY_OF_YEAR);

                myDate2.set(Calendar.YEAR, year1);
                int year2 = calendar2.get(Calendar.YEAR);

                //a start date in the future keeps 1, a year or more ago gives 300
                if (year1 <= year2) {
                    if ((year1 + 1) >= year2 && ((year1 == year2) || (d1 > d2))) {
                        if ((d1 <= d2) || (year1 != year2)) {
                            if (d1 > d2) {
                                int daysTemp = maxDay - d1;
                                elapsedDays = d2 + daysTemp;

                            } else {
                                elapsedDays = d2 - d1;
                            }
                        }
                    } else {
                        // A start a year or more back gives 300 days, which is week 42 and is
                        // clamped to 40 below.
                        elapsedDays = 300;
                    }
                }

                // Integer division drops the partial week, e.g. 69 days is week 9.
                weekNumber = elapsedDays/7;

            } catch (Exception e) {
                // A date that fails to parse leaves weekNumber 0, so the page opens at week 4.
                e.printStackTrace();
            }

        }
        // Exactly one of the three checks below assigns week, so week always ends in 4..40
        // whatever the saved data holds.
        if(weekNumber > 40)
            week = 40;

        if(weekNumber < 4)
            week = 4;

        if((weekNumber > 3) && (weekNumber < 41)){
            week = weekNumber;
        }

        // Renders the chosen week the same way nextWeek and prevWeek do.
        String weekLine = "_" + week;
        String weekImage = (turkishLocale ? "_tr_" : "_") + week;
        title.setText(getString(R.string.week_c) + " - " + week);
        int id = getResources().getIdentifier(weekLine, "string", "com.g8n8.pregnancytracker");
        String addInfo = getString(R.string._weeks_additional_info);
        text.setTypeface(type);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setText(getString(id)+"\n\n"+addInfo+"\n\n\n\n\n");
        imageView.setImageResource(getResources().getIdentifier(weekImage, "drawable", getPackageName()));

        ScrollView sv = (ScrollView) findViewById(R.id.content_scroll);
        sv.fullScroll(ScrollView.FOCUS_UP);
    }

    public void prevWeek(View v){
        // Steps back one week, wrapping 4 to 40; e.g. 5 becomes 4 and 4 becomes 40.
        week = week < 5 ? 40 : week - 1;
        String weekLine = "_" + week;
        String weekImage = (turkishLocale ? "_tr_" : "_") + week;
        TextView title = (TextView) findViewById(R.id.title);
        TextView text = (TextView) findViewById(R.id.detailText);
        text.setTypeface(type);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);

        title.setText(getString(R.string.week_c) + " - " + week);
        int id = getResources().getIdentifier(weekLine, "string", "com.g8n8.pregnancytracker");
        String addInfo = getString(R.string._weeks_additional_info);

        text.setText(getString(id)+"\n\n"+addInfo +"\n\n\n\n\n");
        imageView.setImageResource(getResources().getIdentifier(weekImage, "drawable", getPackageName()));

        ScrollView sv = (ScrollView) findViewById(R.id.content_scroll);
        sv.fullScroll(ScrollView.FOCUS_UP);

    }
}
