/*
 * Turns a gestational age entered as weeks plus days into a start date and saves it. setDate
 * subtracts the age from today and writes the date followed by #0# to pregnancyGeneralData.txt. It
 * then closes itself and the main and input-choice screens through their static references and
 * opens a fresh main screen. A write failure only shows a not-saved toast and leaves the screens
 * open.
 */
package com.g8n8.pregnancytracker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Ultrasound extends Activity {

    //---------------------------------------------------------------------------------------------

    ToastHelper helper = new ToastHelper();

    //---------------------------------------------------------------------------------------------

    public void mainPage(View view)
    {
        finish();
    }

    //---------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ultrasound);

        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");

        TextView text = (TextView) findViewById(R.id.textView);
        TextView text2 = (TextView) findViewById(R.id.textView2);
        text2.setTypeface(font);
        Button btn = (Button) findViewById(R.id.bn);
        Button btnMainPage = (Button) findViewById(R.id.bnmainpage);

        text.setTypeface(font);
        btn.setTypeface(font);
        btnMainPage.setTypeface(font);
    }

    //---------------------------------------------------------------------------------------------

    public void setDate(View view)
    {
        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
        EditText weeksEditText = (EditText)findViewById(R.id.editText);
        EditText daysEditText = (EditText)findViewById(R.id.plusDay);
        weeksEditText.setTypeface(font);
        daysEditText.setTypeface(font);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/M/dd");
        Integer weeks;
        Integer days;
        // An empty weeks field counts as 1 week and an empty days field as 0, so saving both blank
        // puts the start 7 days back.
        if(weeksEditText.getText().toString().length()==0){
            weeks = 1;
        }
        else{
            weeks = Integer.parseInt(weeksEditText.getText().toString());
        }
        if(daysEditText.getText().toString().length()==0){
            days = 0;
        }
        else{
            days = Integer.parseInt(daysEditText.getText().toString());
        }

        Calendar cal = Calendar.getInstance();

        Integer totalTime = 0;
        // Zero or negative entries add nothing; for example, 12 weeks and 3 days give 84 + 3 = 87
        // days.
        if(weeks>0){
            totalTime = weeks * 7;
        }
        if(days>0){
            totalTime = totalTime + days;
        }
        // Capped at 280 days, which is 40 weeks: 45 weeks give 315, saved as 280.
        if(totalTime>280){
            totalTime = 280;
        }

        // DAY_OF_YEAR arithmetic rolls across year boundaries, so going 87 days back from an
        // early-year date lands in the previous year.
        cal.add(Calendar.DAY_OF_YEAR, -totalTime);
        Date startDate = cal.getTime();
        try
        {
            String startDateText = format.format(startDate);
            OutputStreamWriter outputStreamWriter =
                    new OutputStreamWriter(this.openFileOutput("pregnancyGeneralData.txt", this.MODE_PRIVATE));
            // Replaces the whole file; the date is written as yyyy/M/dd, which the yyyy/MM/dd
            // parser in Nutrition still accepts.
            outputStreamWriter.write(startDateText + "#0" + "#");
            outputStreamWriter.close();
            ToastHelper.showToast(this.getString(R.string.saved), this);
            this.finish();
            // A screen that is not open (null reference) has nothing to close.
            if(MainActivity.currentActivity != null) MainActivity.currentActivity.finish();
            if(SelectInputType.currentActivity != null) SelectInputType.currentActivity.finish();
            // Starts a new main screen in place of the one finished above.
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        }
        catch (Throwable t)
        {
            ToastHelper.showToast(this.getString(R.string.not_saved), this);
        }
    }
    //---------------------------------------------------------------------------------------------
}
