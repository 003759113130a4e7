/*
 * Shows the contact text in the bundled Roboto font; its only button finishes the screen.
 */
package com.g8n8.pregnancytracker;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Static screen with the app's contact text.
 */
public class Contact extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        TextView contactText = (TextView) findViewById(R.id.contactText);
        contactText.setTypeface(typeface);
    }

    /**
     * Only finishes and starts no new screen, so the screen beneath comes back as it was.
     */
    public void mainPage(View v) {
        finish();
    }
}
