/*
 * Startup router. It starts push registration, then picks the first screen. For a default locale
 * that starts with "tr_", it reads the mode file and the pregnancy data file and opens
 * BabyTracking, MainActivity, or a chooser layout. Any other locale goes straight to MainActivity.
 * The registration receiver is registered once behind a flag, removed in onPause and added again
 * in onResume. Picking baby tracking in the chooser writes the "1111" marker, so later launches
 * skip the chooser and open BabyTracking.
 */
package com.g8n8.pregnancytracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.GoogleApiAvailability;

import java.io.OutputStreamWriter;

public class Landing extends Activity {

    AppUtil appHelper = new AppUtil();
    String appVersion = AppUtil.appVersion;


    private BroadcastReceiver registrationReceiver;
    /**
     * True while registrationReceiver is registered with LocalBroadcastManager. onPause clears it
     * so that onResume can register again.
     */
    private boolean receiverRegistered;

    /**
     * Returns true only when Play services are available (0). For a nonzero result that
     * isUserResolvableError accepts, it first shows the error dialog with request code 9000.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != 0) {
            if(googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 9000).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Called from startRegistration during onCreate and again from onResume, which follows
     * onCreate. The flag turns the second call into a no-op, so the receiver is never registered
     * twice.
     */
    private void registerGcmReceiver() {
        if (!receiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                    new IntentFilter("registrationComplete"));
            receiverRegistered = true;
        }
    }

    private void startRegistration() {
        try {
            // The receiver must be assigned before registerGcmReceiver runs, because registration
            // passes this field.
            registrationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    sharedPreferences.getBoolean("sentTokenToServer", false);
                }
            };


            registerGcmReceiver();

            // RegistrationIntentService starts only when Play services report success. Otherwise
            // the resolution dialog may appear and no registration is attempted.
            if (checkPlayServices()) {
                Intent intent = new Intent(this, RegistrationIntentService.class);
                startService(intent);
            }
        }catch(Exception e1){

        }


    }




    public void goToBabyTracking() {

        // finish() before startActivity takes Landing off the back stack, so Back from the next
        // screen does not return to the router.
        finish();
        startActivity(new Intent(this, BabyTracking.class));

    }

    public void setBabyTrackingMode() {
        // mark the app as running in baby tracking mode
        try {
            // MODE_PRIVATE replaces the file. onCreate and MyGcmListenerService compare its
            // content with "1111", with or without a trailing newline. A write failure is ignored
            // and the navigation still happens.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(this.openFileOutput("tracker_application_mode_parameter.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write("1111");
            outputStreamWriter.close();
        } catch (Exception e) {

        }

        finish();
        startActivity(new Intent(this, BabyTracking.class));
    }


    public void goToMainActivity() {

        finish();
        startActivity(new Intent(this, MainActivity.class));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // permitAll lifts StrictMode thread checks, so the file reads below can run on the main
        // thread without penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        super.onCreate(savedInstanceState);

        Boolean forTr = false;
        Boolean isBabyMode = false;
        Boolean pregnancyDataFilled = false;

        startRegistration();

        try {
            String locale = java.util.Locale.getDefault().toString();
            // For example, "tr_TR" and "tr_CY" match, while a bare "tr" with no region does not.
            // Only Turkish locales ever read the mode file.
            if (locale.equals("tr_TR") || locale.startsWith("tr_")) {
                forTr = true;

                //baby mode
                String settings = "";
                settings = AppUtil.readFile(this, "tracker_application_mode_parameter.txt");
                // Accepts the marker written by setBabyTrackingMode, whether or not a trailing
                // newline follows it.
                if (settings.equals("1111\n") || settings.equals("1111")) {
                    isBabyMode = true;
                }
            }

        } catch (Exception e) {

        }

        try {
            String locale = java.util.Locale.getDefault().toString();
            if (locale.equals("tr_TR") || locale.startsWith("tr_")) {
                forTr = true;
                String pregnancyGeneralData = "";
                pregnancyGeneralData = AppUtil.readFile(this, "pregnancyGeneralData.txt");
                // Two or more characters count as saved pregnancy data, so an empty or
                // one-character file counts as not filled.
                if (pregnancyGeneralData.length() > 1) {
                    pregnancyDataFilled = true;
                }
            }
        } catch (Exception e) {

        }

        // Decision order: a non-Turkish locale goes to MainActivity. Turkish with neither flag set
        // shows the chooser. Baby mode wins over saved data and goes to BabyTracking. Saved data
        // without baby mode goes to MainActivity.
        if (!forTr) { //without transformation way
            goToMainActivity();
        } else if (!isBabyMode && !pregnancyDataFilled) { //continue way
            // Only this branch keeps Landing open and inflates a layout. The other branches finish
            // it right away.
            setContentView(R.layout.which_tracker);
            Typeface roboto_regular = Typeface.createFromAsset(getAssets(),
                    "fonts/roboto_regular.ttf");

            Button btnPregnancyTracker = (Button) findViewById(R.id.pregnancyTrackerButton);
            Button btnBabyTracking = (Button) findViewById(R.id.babyTrackingAfterBirthButton);
            btnBabyTracking.setTypeface(roboto_regular);
            btnPregnancyTracker.setTypeface(roboto_regular);
        } else if (isBabyMode) { //to baby tracker
            goToBabyTracking();
        } else { //continue
            goToMainActivity();
        }
    }


    @Override
    protected void onPause() {
        // Unregisters on every pause. Resetting the flag is what lets onResume register the
        // receiver again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        receiverRegistered = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerGcmReceiver();
    }


    /**
     * The same listener serves both buttons. Only BUTTON_POSITIVE writes baby mode and leaves, and
     * "no" just closes the dialog.
     */
    public void openBabyTrackingModeButtonClicked(View v) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        setBabyTrackingMode();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.baby_tracking_mode_info)).setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }


    /**
     * No mode file is written here. If the pregnancy data file stays shorter than two characters,
     * a Turkish-locale launch shows the chooser again.
     */
    public void openPregnancyTrackerClicked(View v) {

        finish();
        startActivity(new Intent(this, MainActivity.class));

    }


}
