/*
 * Plays either of two looping background sounds, a vacuum cleaner and a hair dryer, each with its
 * own player so both can run at once. Both players are created and set to loop when the screen is
 * created, each play button starts or resumes its sound, each stop button pauses it, and both
 * players are released when the screen is destroyed. A banner ad is requested when
 * AppUtil.adsEnabled is set.
 */
package com.g8n8.pregnancytracker;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BabySleepMusics extends Activity {

    MediaPlayer hairDryerPlayer;
    MediaPlayer vacuumCleanerPlayer;

    TextView titleView;
    TextView sound1View;
    TextView sound2View;
    TextView descriptionView;

    Button playSoundButton;
    Button stopSoundButton;
    Button playSound2Button;
    Button stopSound2Button;
    Button mainPageButton;

    private void loadAd() {

        if(AppUtil.adsEnabled) {

            try {

                ((AdView) findViewById(R.id.adView))
                        .loadAd(new AdRequest.Builder().build());

            } catch (Exception e) {

            }

        }

    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.sleepSoundsForBabies);
        descriptionView = (TextView) findViewById(R.id.sound_desc);
        sound1View = (TextView) findViewById(R.id.sound_1);
        sound2View = (TextView) findViewById(R.id.sound_2);
        playSoundButton = (Button) findViewById(R.id.playSound);
        stopSoundButton = (Button) findViewById(R.id.stopSound);
        playSound2Button = (Button) findViewById(R.id.playSound2);
        stopSound2Button = (Button) findViewById(R.id.stopSound2);
        mainPageButton = (Button) findViewById(R.id.mainPageButton);
    }

    private void applyTypeface() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        initViews();
        titleView.setTypeface(typeface);
        descriptionView.setTypeface(typeface);
        sound1View.setTypeface(typeface);
        sound2View.setTypeface(typeface);
        playSoundButton.setTypeface(typeface);
        stopSoundButton.setTypeface(typeface);
        playSound2Button.setTypeface(typeface);
        stopSound2Button.setTypeface(typeface);
        mainPageButton.setTypeface(typeface);
    }

    public void mainPageButton(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_sleep_musics);

        vacuumCleanerPlayer = MediaPlayer.create(this, R.raw.vacuum_cleaner);
        hairDryerPlayer = MediaPlayer.create(this, R.raw.hair_dryer);

        // Looping means a sound keeps playing until its stop button pauses it or the screen is
        // destroyed.
        vacuumCleanerPlayer.setLooping(true);
        hairDryerPlayer.setLooping(true);

        // Any failure from prepare is swallowed so the screen still opens.
        try {
            vacuumCleanerPlayer.prepare();
            hairDryerPlayer.prepare();
        } catch(Exception ex) {}

        // applyTypeface also binds the views through initViews.
        applyTypeface();
        loadAd();
    }

    @Override
    protected void onDestroy() {
        // Looping sounds stop when the screen is gone.
        vacuumCleanerPlayer.release();
        hairDryerPlayer.release();
        super.onDestroy();
    }

    public void playVacuumCleaner(View v) {
        try {
            vacuumCleanerPlayer.start();
        } catch (Exception ex) {}
    }

    public void playhairDryer(View v) {
        try {
            hairDryerPlayer.start();
        } catch (Exception ex) {}
    }

    public void stopVacuumCleaner(View v) {
        try {
            // Pausing keeps the position, so the next play resumes where the sound stopped; the
            // isPlaying check skips the pause when the sound is not running.
            if(vacuumCleanerPlayer.isPlaying()) {
                vacuumCleanerPlayer.pause();
            }
        } catch (Exception ex) {}
    }

    public void stophairDryer(View v) {
        try {
            // Same pause-and-resume rule as for the vacuum cleaner sound, applied to the hair
            // dryer player alone.
            if(hairDryerPlayer.isPlaying()) {
                hairDryerPlayer.pause();
            }
        } catch (Exception ex) {}
    }
}
