/*
 * Shows a waiting screen with its message in the light Roboto font.
 */
package com.g8n8.pregnancytracker;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

public class PleaseWait extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            // Loading AsyncTask here runs its static setup on the main thread before any
            // background task is created; a failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.please_wait);


        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
        TextView pleaseWaitText = (TextView) findViewById(R.id.pleaseWait);

        pleaseWaitText.setTypeface(typeface);
    }
}
