/*
 * Lets the user choose how to set the pregnancy start: from the last period date or from an
 * ultrasound estimate, each opened as a new screen. It loads a banner ad when ads are enabled. It
 * stores itself in currentActivity so the ultrasound screen can close it after saving.
 */
package com.g8n8.pregnancytracker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SelectInputType extends Activity {
    /**
     * Set in onCreate and never cleared here; Ultrasound finishes this screen through this
     * reference.
     */
    public static Activity currentActivity = null;

    //---------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_input_type);

        SelectInputType.currentActivity = this;

        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
        // An ad failure is swallowed so the choice buttons still work.
        if(AppUtil.adsEnabled)
        {
            try
            {
                AdView mAdView_select_input_type = (AdView) findViewById(R.id.adView);
                AdRequest adRequest_select_input_type = new AdRequest.Builder()
                        .build();
                mAdView_select_input_type.loadAd(adRequest_select_input_type);
            }
            catch (Exception e)
            {

            }
        }

        TextView text = (TextView) findViewById(R.id.textView);
        Button btn = (Button) findViewById(R.id.bn);
        Button btn2 = (Button) findViewById(R.id.startUltrasoundButton);
        Button btnMainPage = (Button) findViewById(R.id.bnmainpage);

        text.setTypeface(font);
        btn.setTypeface(font);
        btn2.setTypeface(font);
        btnMainPage.setTypeface(font);
    }

    //---------------------------------------------------------------------------------------------

    public void mainPage(View view)
    {
        finish();
    }

    //---------------------------------------------------------------------------------------------

    public void startUserPageActivity(View view)
    {
        startActivity(new Intent(this, getLastPeriodData.class));
    }

    //---------------------------------------------------------------------------------------------

    public void startUltrasound(View view)
    {
        // This screen stays open underneath, and Ultrasound closes it after a save.
        startActivity(new Intent(this, Ultrasound.class));
    }
}
