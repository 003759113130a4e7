/*
 * Turns GCM messages into notifications. onMessageReceived passes the title and message to
 * showNotification. It reads the sound, vibration and weekly flags from the options file through
 * loadAppOptions, each defaulting to "1". It marks the message as a weekly baby greeting when the
 * title contains one of four greeting phrases, and picks BabyTracking or MainActivity as the tap
 * target from the mode file. It then applies vibration and sound and posts the notification under
 * a random id. A weekly greeting is not posted at all when the weekly flag is "0".
 */
package com.g8n8.pregnancytracker;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.Random;

import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService {
    private NotificationManager notificationManager;

    private void showNotification(String title, String message) {

        JSONObject settings = loadAppOptions();

        // These "1" defaults remain whenever a key is missing or the options file is not valid
        // JSON.
        String notifSound = "1"; String notifVibration = "1"; String weeklyNotifStatus = "1";
        try{
            notifSound = settings.getString("notif_sound_status");
        }catch(Exception e){

        }
        try{
            notifVibration = settings.getString("notif_vibration");
        }catch(Exception e){

        }
        try{
            weeklyNotifStatus = settings.getString("weekly_notif");
            // Normalizes the flag: only "0" stays "0", and any other value, such as "yes", becomes
            // "1".
            if(weeklyNotifStatus.equals("0")){
                weeklyNotifStatus = "0";
            }else{
                weeklyNotifStatus = "1";
            }

        }catch(Exception e){

        }



        Boolean isBabyWeekNotification = false;
        Boolean isBabyMode = false;

        // Titles that contain any of these four substrings count as weekly baby greetings. All
        // other titles are handled as ordinary messages.
        if(title.contains("Selam anne") || title.contains("Hola, mamá") || title.contains("Hallo Mama!") || title.contains("Hello Mom")){
            isBabyWeekNotification = true;
        }

        // The mode file is read here only for greetings. In baby mode, the weekly flag no longer
        // gates vibration and sound.
        if(isBabyWeekNotification){
            String settingsData = "";
            settingsData = AppUtil.readFile(this, "tracker_application_mode_parameter.txt");
            if (settingsData.equals("1111\n") || settingsData.equals("1111")) {
                isBabyMode = true;
            }
        }


        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent goToContentIntent = null;


        String settingsData = "";
        settingsData = AppUtil.readFile(this, "tracker_application_mode_parameter.txt");
        // Uses the same "1111" marker that Landing writes. It decides which screen a tap opens for
        // every message.
        if (settingsData.equals("1111\n") || settingsData.equals("1111")) {
            Log.i("mylog", "111111");
            goToContentIntent = new Intent(this, BabyTracking.class);
        }else{
            Log.i("mylog", "2222");
            goToContentIntent = new Intent(this, MainActivity.class);
        }
        Log.i("mylog", "99999");
        // NEW_TASK is needed to start an activity from a service context. NO_HISTORY keeps the
        // opened screen off the back stack once the user leaves it.
        goToContentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        goToContentIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        goToContentIntent.putExtra("START_BY_NOTIFICATION", "OK");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, goToContentIntent, 0);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder
                .setSmallIcon(R.drawable.notif)
                .setContentTitle(title);
        NotificationCompat.BigTextStyle bigStyleBuilder = new NotificationCompat.BigTextStyle();
        bigStyleBuilder.bigText(message);
        notificationBuilder.setStyle(bigStyleBuilder);
        notificationBuilder.setContentText(message);



        Random randNotifId = new Random();
        // A random id from 0 up to Integer.MAX_VALUE - 1 lets each message get its own
        // notification instead of replacing the previous one.
        int messageId = randNotifId.nextInt(Integer.MAX_VALUE);

        notificationBuilder.setContentIntent(pendingIntent);

        // Only titles containing "Gelen Mesajlar" are removed when tapped.
        Boolean checkForARate = Boolean.valueOf(title.contains("Gelen Mesajlar"));
        if(checkForARate){
            notificationBuilder.setAutoCancel(true);
        }
        try {

            // weekly baby notifications follow the weekly setting unless the app is in baby mode
            if(isBabyWeekNotification && !isBabyMode){
                // With the weekly flag "0", a greeting gets neither vibration nor sound, and below
                // it is not posted.
                if(weeklyNotifStatus.equals("1")){
                    if(notifVibration.equals("1")){
                        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(600);
                    }
                    if(notifSound.equals("1")){
                        try{
                            Uri mUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.notification);
                            notificationBuilder.setSound(mUri);
                        }catch(Exception e){

                        }
                    }
                }
            }else{
                // Used for every non-greeting message and for greetings in baby mode. Vibration
                // lasts 600 ms.
                if(notifVibration.equals("1")){
                    Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(600);
                }
                if(notifSound.equals("1")){
                    try{
                        Uri mUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.notification);
                        notificationBuilder.setSound(mUri);
                    }catch(Exception e){

                    }
                }
            }


            // Skips posting for any weekly greeting whose weekly flag is "0", in baby mode or not.
            if(isBabyWeekNotification && weeklyNotifStatus.equals("0")){

            }else{
                notificationManager.notify(messageId, notificationBuilder.build());
            }


        } catch (Exception e) {
            // Any exception during vibration or sound setup still leads to a post here, without
            // the sound if it failed before being set.
            notificationManager.notify(messageId, notificationBuilder.build());
        }

    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        // The "" default keeps the title non-null for the contains checks. The message has no
        // default.
        String title = data.getString("title", "");
        from.startsWith("/topics/");
        showNotification(title, message);
    }


    /**
     * Returns an empty JSONObject when the file content does not parse. Every getString on it then
     * throws, so showNotification keeps its defaults.
     */
    public JSONObject loadAppOptions(){
        JSONObject settings = new JSONObject();
        String jsonSettings = "";


        jsonSettings = AppUtil.readFile(this, "pregnancyTrackerAppOptions.txt");


        try{
            settings = new JSONObject(jsonSettings);
        }catch(Exception e){
            settings = new JSONObject();
        }
        return settings;
    }

}
