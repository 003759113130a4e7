/*
 * Shows a second week-by-week screen on the same layout as DetailsOfTheWeek, using strings and
 * drawables named _second_<week>, or _tr_second_<week> for Turkish images. Each render builds the
 * text in layers. It starts from the week's base string and adds month_<week>_mom_changes for
 * weeks 4, 8, ... 36. Then it adds at most one of four range strings chosen by week, and ends with
 * the shared additional info. onCreate derives the starting week from the saved start date;
 * nextWeek and prevWeek step through 4..40 in a loop via this class's own static week field.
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

public class DetailsOfTheWeek2 extends Activity {

    /**
     * Separate from DetailsOfTheWeek.week, so the two screens track their weeks independently;
     * within 4..40 once onCreate has run.
     */
    public static Integer week = 4;
    public Typeface type;
    public boolean turkishLocale = false;

    /**
     * Click handler that only closes this screen.
     */
    public void mainPage(View v){
        finish();
    }

    /**
     * Advances one week, wrapping 40 to 4; for weeks 4..40 the text built here matches what
     * onCreate builds for the same week.
     */
    public void nextWeek(View v){
        week = week > 39 ? 4 : week + 1;
        String weekLine = "_second_" + week;
        String weekImage = (turkishLocale ? "_tr_second_" : "_second_") + week;

        TextView title = (TextView) findViewById(R.id.title);
        TextView text = (TextView) findViewById(R.id.detailText);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);

        title.setText(getString(R.string.week_c) + " - " + week);
        // Needs a string named _second_<week> for each week 4 to 40; an unknown name gives id 0
        // and getString then throws.
        int id = getResources().getIdentifier(weekLine, "string", "com.g8n8.pregnancytracker");
        String addInfo = getString(R.string._weeks_additional_info);

        text.setTypeface(type);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // The week's base text comes first; every extra section is appended after it.
        String momChangesMonths = getString(id);
        // For week 12 the looked-up name is month_12_mom_changes, which must exist for each listed
        // week that can be reached.
        if(week == 1 || week == 4 || week == 8 || week == 12 || week == 16 || week == 20 || week == 24 || week == 28 || week == 32 || week == 36){
            String momChangesName = "month_"+week+"_mom_changes";
            int idTemp = getResources().getIdentifier(momChangesName, "string", "com.g8n8.pregnancytracker");
            momChangesMonths = momChangesMonths + getString(idTemp);
        }

        //add the month 1 changes for the first week
        if(week == 1){
            momChangesMonths = momChangesMonths + getString(R.string.month_1_mom_changes);
        }

        // The four ranges cover 11-14, 16-20, 24-27 and 28-40, so weeks 15 and 21 to 23 get no
        // range text; e.g. week 12 gets _second_12, then month_12_mom_changes, then _11_14.
        if(week > 10){
            if(week < 15){
                momChangesMonths = momChangesMonths + getString(R.string._11_14);
            }
        }

        if(week > 15){
            if(week < 21){
                momChangesMonths = momChangesMonths + getString(R.string._16_20);
            }
        }

        if(week > 23){
            if(week < 28){
                momChangesMonths = momChangesMonths + getString(R.string._24_28);
            }
        }

        if(week > 27){
            if(week < 41){
                momChangesMonths = momChangesMonths + getString(R.string._28_40);
            }
        }

        text.setText(momChangesMonths +"\n\n"+addInfo+"\n\n\n\n\n");

        // Image lookup by name in the app's package, using the _tr_second_ prefix when
        // turkishLocale is set.
        imageView.setImageResource(getResources().getIdentifier(weekImage, "drawable", getPackageName()));

        ScrollView sv = (ScrollView) findViewById(R.id.content_scroll);
        // Resets the scroll to the top for the new week.
        sv.fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Permits everything on this thread, so the synchronous file read in onCreate is not
        // flagged by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        super.onCreate(savedInstanceState);
        type = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        setContentView(R.layout.details_of_the_week);

        //ad
        if(AppUtil.adsEnabled){
            try {
                AdView mAdView = (AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(adRequest);
            }catch (Exception e){

            }
        }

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

        // Field 0 of the '#'-separated file is the start date as yyyy/MM/dd; with 3 characters or
        // fewer no date is read and week ends at 4.
        String dataLoadPreg = AppUtil.readFile(this, "pregnancyGeneralData.txt");
        int length = dataLoadPreg.length();
        int weekNumber = 0;

        //saved pregnancy data present
        if ((length > 3)){
            String[] separatedUserGeneralData = dataLoadPreg.split("#");

            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");

            Integer chosenOption= Integer.parseInt(separatedUserGeneralData[1]);

            String dateString = separatedUserGeneralData[0];
            // Today goes through the same format, so both dates are whole days at midnight.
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

                // Length of the start date's year, used to wrap a span that crosses into the next
                // year.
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

                // Gives the same results as DetailsOfTheWeek: 1 for a future start, 300 for a
                // start a year or more back, otherwise the day count.
                int elapsedDays;
                if(year1 <= year2){
                    //a year or more ago
                    if ((year1 + 1) < year2 || (year1 != year2 && d1 <= d2)) {
                        elapsedDays = 300;
                    } else if ((d1 <= d2) || (year1 != year2)) {
                        if (d1 > d2) {
                            int daysTemp = maxDay - d1;
                            elapsedDays = d2 + daysTemp;
                        }
                        else {
                            elapsedDays = d2 - d1;
                        }
                    } else {
                        // Only a start later in the current year reaches here; 1 day becomes week
                        // 0, which the clamp raises to 4.
                        elapsedDays = 1;
                    }
                } else {
                    // A start in a later year also counts as 1 day.
                    elapsedDays = 1;
                }

                // Integer division drops the leftover days, e.g. 76 days is week 10.
                weekNumber = elapsedDays/7;

            } catch (Exception e) {
                // On a parse failure weekNumber stays 0 and the page opens at week 4.
                e.printStackTrace();
            }

        }
        // Exactly one of these three checks assigns week, leaving it in 4..40.
        if(weekNumber > 40)
            week = 40;

        if(weekNumber < 4)
            week = 4;

        if((weekNumber > 3) && (weekNumber < 41)){
            week = weekNumber;
        }

        String weekLine = "_second_" + week;
        String weekImage = (turkishLocale ? "_tr_second_" : "_second_") + week;
        title.setText(getString(R.string.week_c) + " - " + week);
        int id = getResources().getIdentifier(weekLine, "string", "com.g8n8.pregnancytracker");
        String addInfo = getString(R.string._weeks_additional_info);
        text.setTypeface(type);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        //add the month changes for weeks 1, 4, 8, ... 36, as nextWeek and prevWeek do
        String momChangesMonths = getString(id);
        // && binds tighter than ||, so this reads as week 1 or a multiple of 4 below 40; week 40
        // gets no month text.
        if(week == 1 || week % 4 == 0 && week < 40){
            String momChangesName = "month_"+week+"_mom_changes";
            int idTemp = getResources().getIdentifier(momChangesName, "string", "com.g8n8.pregnancytracker");
            momChangesMonths = momChangesMonths + getString(idTemp);
        }

        //at most one range text
        if(week > 10){
            if(week < 15){
                momChangesMonths = momChangesMonths + getString(R.string._11_14);
            }
        }

        if(week > 15){
            if(week < 21){
                momChangesMonths = momChangesMonths + getString(R.string._16_20);
            }
        }

        // Weeks 24 to 27 use _24_28, while week 28 itself falls to _28_40 below, so the two ranges
        // never overlap.
        if(week > 23){
            if(week < 28){
                momChangesMonths = momChangesMonths + getString(R.string._24_28);
            }
        }

        if(week > 27){
            if(week < 41){
                momChangesMonths = momChangesMonths + getString(R.string._28_40);
            }
        }

        // The additional info follows for every week, as in nextWeek and prevWeek.
        text.setText(momChangesMonths +"\n\n"+addInfo+"\n\n\n\n\n");

        imageView.setImageResource(getResources().getIdentifier(weekImage, "drawable", getPackageName()));

        ScrollView sv = (ScrollView) findViewById(R.id.content_scroll);
        sv.fullScroll(ScrollView.FOCUS_UP);
    }

    public void prevWeek(View v){
        // Steps back one week, wrapping 4 to 40, then rebuilds the text as nextWeek does.
        week = week < 5 ? 40 : week - 1;
        String weekLine = "_second_" + week;
        String weekImage = (turkishLocale ? "_tr_second_" : "_second_") + week;
        TextView title = (TextView) findViewById(R.id.title);
        TextView text = (TextView) findViewById(R.id.detailText);
        text.setTypeface(type);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);

        title.setText(getString(R.string.week_c) + " - " + week);
        int id = getResources().getIdentifier(weekLine, "string", "com.g8n8.pregnancytracker");
        String addInfo = getString(R.string._weeks_additional_info);


        String momChangesMonths = getString(id);
        if(week == 1 || week == 4 || week == 8 || week == 12 || week == 16 || week == 20 || week == 24 || week == 28 || week == 32 || week == 36){
            String momChangesName = "month_"+week+"_mom_changes";
            int idTemp = getResources().getIdentifier(momChangesName, "string", "com.g8n8.pregnancytracker");
            momChangesMonths = momChangesMonths + getString(idTemp);
        }

        //add the month 1 changes for the first week
        if(week == 1){
            momChangesMonths = momChangesMonths + getString(R.string.month_1_mom_changes);
        }

        if(week > 10){
            if(week < 15){
                momChangesMonths = momChangesMonths + getString(R.string._11_14);
            }
        }

        // Here the 24-27 check comes before 16-20, unlike nextWeek; because a week matches at most
        // one range, the text comes out the same.
        if(week > 23){
            if(week < 28){
                momChangesMonths = momChangesMonths + getString(R.string._24_28);
            }
        }

        if(week > 15){
            if(week < 21){
                momChangesMonths = momChangesMonths + getString(R.string._16_20);
            }
        }

        if(week > 27){
            if(week < 41){
                momChangesMonths = momChangesMonths + getString(R.string._28_40);
            }
        }


        text.setText(momChangesMonths +"\n\n"+addInfo+"\n\n\n\n\n");
        imageView.setImageResource(getResources().getIdentifier(weekImage, "drawable", getPackageName()));

        ScrollView sv = (ScrollView) findViewById(R.id.content_scroll);
        sv.fullScroll(ScrollView.FOCUS_UP);

    }
}
