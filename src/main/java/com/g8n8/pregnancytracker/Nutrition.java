/*
 * Shows week-by-week nutrition text for weeks 1 to 40 of a pregnancy, opening on the week in
 * progress. onCreate binds the styled views. calculateElapsedDays then reads the saved start date
 * and sets elapsedDays and elapsedWeeks, which showWeek uses to pick the opening week and to mark
 * that week with the exact-week subtitle. The previous and next handlers call showWeek with the
 * static currentWeek shifted by one, and showWeek wraps past either end. Each shown week also gets
 * a random illustration, and the scroll view is returned to the top.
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
import java.util.Random;

public class Nutrition extends Activity {

    //------------------------------ variables -----------------------------

    int elapsedWeeks = 0;
    /**
     * Both stay 0 unless calculateElapsedDays finds a saved start date, so the screen then opens
     * on week 1.
     */
    int elapsedDays = 0;

    ImageView imageView;
    TextView warningText;
    TextView titleText;
    TextView subtitleText;
    TextView detailText;
    Button previousButton;
    Button nextButton;
    Button mainPageButton;

    public Typeface typeface;
    /**
     * Static, so every instance shares the shown week; the starting 4 is replaced when onCreate
     * calls showWeek.
     */
    public static Integer currentWeek = 4;

    //------------------------------ end variables -----------------------------

    private void calculateElapsedDays(){
        // The stored text starts with the start date, then '#' and a second field; Ultrasound
        // writes it as date#0#. Content of three characters or fewer is treated as no data.
        String pregnancyInfo = AppUtil.readFile(this, "pregnancyGeneralData.txt");
        if(pregnancyInfo.length()>3){
            String tokens[] = pregnancyInfo.split("#");
            Integer.parseInt(tokens[1]);
            String startDate = tokens[0];

            Date currentDate = new Date();
            CharSequence dateTime = DateFormat.format("yyyy/MM/dd", currentDate.getTime());

            // The pattern has a two-digit month, but SimpleDateFormat parsing accepts one-digit
            // months too, so dates written as yyyy/M/dd parse here.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            String today = (String) dateTime;
            elapsedDays = 0;

            Calendar calendar = Calendar.getInstance();
            try
            {
                Date start = format.parse(startDate);
                Date now = format.parse(today);

                Calendar startYearCalendar = Calendar.getInstance();
                startYearCalendar.setTime(start);
                // Length of the start year, 365 or 366, which is needed when the span crosses New
                // Year.
                int daysInStartYear = startYearCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                startYearCalendar.clear();


                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTime(start);
                int startDay = startCalendar.get(Calendar.DAY_OF_YEAR);
                int startYear = startCalendar.get(Calendar.YEAR);
                startCalendar.clear();

                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTime(now);
                int todayDay = calendar2.get(Calendar.DAY_OF_YEAR);
                calendar2.set(Calendar.YEAR, startYear);

                // A start in a future year gives 1 day. More than a year back, or last year on the
                // same or an earlier day of the year than today, gives 300. A later day of this
                // year gives 1. Otherwise the result is the day-of-year difference.
                int currentYear = calendar.get( Calendar.YEAR );
                if ( startYear > currentYear ) {
                    elapsedDays = 1;
                } else {
                    if (startYear + 1 < currentYear || startYear != currentYear && startDay <= todayDay) {
                        elapsedDays = 300;
                    } else {
                        if (startDay > todayDay && startYear == currentYear) {
                            elapsedDays = 1;
                        } else {
                            // Span across New Year: a start on day 350 of a 365-day year and today
                            // on day 20 of the next year give (365 - 350) + 20 = 35 days.
                            if (startDay > todayDay) {
                                elapsedDays = (daysInStartYear - startDay) + todayDay;
                            } else {
                                elapsedDays = todayDay - startDay;
                            }
                        }
                    }
                }
                // Completed weeks: 35 and 36 days both give 5.
                elapsedWeeks = elapsedDays/7;
            }
            catch (Exception e){
                // On a parse failure elapsedDays stays 0 and elapsedWeeks keeps its previous
                // value.
                e.printStackTrace();
            }

        }
    }

    private void loadAd(){
        // Any failure, such as a missing ad view, is swallowed so the screen still opens without
        // an ad.
        if (AppUtil.adsEnabled) {
            try {
                AdView mAdView = (AdView) findViewById(R.id.adView);
                AdRequest.Builder adRequest_Builder = new AdRequest.Builder();
                adRequest_Builder.addTestDevice("FA9F4A628D00492D1DC74AB8E7943FE3");
                AdRequest adRequest = adRequest_Builder.build();
                mAdView.loadAd(adRequest);
            } catch (Exception e) {

            }
        }
    }

    private void checkTurkishLocale(){
        try{
            String currentLocale = Locale.getDefault().toString();
            if(!currentLocale.equals("tr_TR")) {
                if (currentLocale.startsWith("tr_")) {

                }
            }
        }
        catch (Exception e){

        }
    }

    /**
     * Must run after setContentView and after onCreate creates the typeface; it caches the views
     * that showWeek and the button handlers update.
     */
    private void bindViews(){
        detailText = (TextView) findViewById(R.id.detailText);
        detailText.setTypeface(typeface);
        detailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        warningText = (TextView) findViewById(R.id.warning_text);
        warningText.setTypeface(typeface);
        warningText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setTypeface(typeface);
        titleText.setTextColor(Color.parseColor("#B3427E"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        subtitleText = (TextView) findViewById(R.id.subtitle);
        subtitleText.setTypeface(typeface);
        subtitleText.setTextColor(Color.parseColor("#B3427E"));
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        imageView = (ImageView) findViewById(R.id.imageView);

        previousButton = (Button) findViewById(R.id.previous);
        nextButton = (Button) findViewById(R.id.next);
        mainPageButton = (Button) findViewById(R.id.mainpage);

        previousButton.setTypeface(typeface);
        nextButton.setTypeface(typeface);
        mainPageButton.setTypeface(typeface);

        titleText.setTypeface(typeface);
        subtitleText.setTypeface(typeface);
    }

    private void showWeek(int week){
        currentWeek = week;
        // Wraps out-of-range weeks: 41 from the next button becomes 1, and 0 from the previous
        // button becomes 40.
        if((week<=0 || week>=41)){
            if(week>=1){
                currentWeek = 1;
            }
            else{
                currentWeek = 40;
            }
        }

        // Change title based on week information
        if(elapsedWeeks + 1 == currentWeek){
            titleText.setText(getString(R.string.nutrition) + " / " + getString(R.string.week_c) + " - " + currentWeek);
            // The exact-week subtitle appears only on the week in progress, elapsedWeeks + 1; for
            // example, 36 elapsed days give 5 + 1 = 6.
            subtitleText.setText(getText(R.string.exact_week));
        }
        else{
            titleText.setText(getString(R.string.nutrition) + " / " + getString(R.string.week_c) + " - " + currentWeek);
            subtitleText.setText("");
        }

        // Change week detail text
        int resourceId = getResources().getIdentifier("nutrition_" + currentWeek, "string", "com.g8n8.pregnancytracker");
        // Looks up a string named nutrition_<week>, so each week from 1 to 40 needs such a
        // resource; the lookup uses a fixed package name rather than getPackageName().
        String str = getString(resourceId);

        String additionalInfo = getString(R.string._weeks_additional_info);
        String copyRight = getString(R.string.all_rights_reserved);

        detailText.setText(str);

        warningText.setText("\n\n" + additionalInfo + "\n\n" +copyRight);
        warningText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        // Image resource
        imageView = (ImageView) findViewById(R.id.imageView);

        ScrollView scroll = (ScrollView) findViewById(R.id.content_scroll);
        // Each week change returns the text to the top instead of keeping the previous scroll
        // position.
        scroll.fullScroll(View.FOCUS_UP);

        String[] drawableImageNames = new String[] {"pregnancy_nutrition_1",
                "pregnancy_nutrition_2", "pregnancy_nutrition_3", "pregnancy_nutrition_4", "pregnancy_nutrition_5",
                "pregnancy_nutrition_6", "pregnancy_nutrition_7", "pregnancy_nutrition_8", "pregnancy_nutrition_9",
                "pregnancy_nutrition_10", "pregnancy_nutrition_11", "pregnancy_nutrition_12", "pregnancy_nutrition_13",
                "pregnancy_nutrition_14", "pregnancy_nutrition_15"};

        // A new random image is picked from the fifteen names on every call, so paging back to a
        // week can show a different picture.
        Random rand = new Random();
        int drawableIndex = rand.nextInt(drawableImageNames.length);
        String currentDrawable = drawableImageNames[drawableIndex];
        int drawableToUse = getResources().getIdentifier(currentDrawable , "drawable", getPackageName());
        imageView.setImageResource(drawableToUse);
    }

    //------------------------------ main body -----------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Lifts all StrictMode thread checks, so the synchronous file read later in onCreate is
        // not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        super.onCreate(savedInstanceState);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");

        setContentView(R.layout.nutrition);

        checkTurkishLocale();

        loadAd();

        bindViews();

        // Has to run before showWeek so the opening week comes from the saved start date.
        calculateElapsedDays();

        previousButton.setText(R.string.previousWeek);
        nextButton.setText(R.string.nextWeek);
        mainPageButton.setText(R.string.back);

        // Opens the week in progress: 36 days and exactly 35 days both show week 6, and 0 days
        // shows week 1.
        showWeek(elapsedWeeks + 1);
    }

	public void prevPage(View view) {
        // Steps back from the shared currentWeek; showWeek turns 0 into 40.
        showWeek(currentWeek-1);
	}

	public void nextPage(View view) {
        // Steps forward; showWeek turns 41 into 1.
        showWeek(currentWeek+1);
	}

    public void mainPage(View view) {
        // Closes this screen and returns to whichever screen opened it.
        finish();
    }
}
