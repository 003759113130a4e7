/*
 * Gets a push token for the configured sender on the service's worker thread. onHandleIntent
 * reports the token to the settings endpoint as a token event, subscribes it to the global topic,
 * and records the outcome in the sentTokenToServer preference. sendEventToServer builds the report
 * and SettingsTask posts it on a separate AsyncTask thread, so the post's outcome never reaches
 * the stored flag. A registrationComplete local broadcast is sent whether registration succeeded
 * or failed.
 */
package com.g8n8.pregnancytracker;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONObject;

public class RegistrationIntentService extends IntentService {

    public static class SettingsTask extends AsyncTask<JSONObject, Void, String> {
        public String settingsUrl = AppUtil.apiUrl + "/service/get_settings";

        public SettingsTask() {
        }

        /**
         * Posts the request and discards any reply or error; the result is always null.
         */
        @Override
        protected String doInBackground(JSONObject... obj){
            try{
                HttpPoster poster = new HttpPoster();
                poster.post(settingsUrl, obj);
            }
            catch (Exception ex){

            }
            return null;
        }
    }

    private static final String[] topics = {"global"};

    public RegistrationIntentService(){
        // The string names the worker thread that runs onHandleIntent.
        super("mylog");
    }

    private void sendEventToServer(String eventName, String registration_id){
        JSONObject objToSend = new JSONObject();
        JSONObject request = new JSONObject();
        String emailHash = "";
        try {
            // If hashing the email fails, the email field is left out and an empty hash feeds the
            // key below.
            emailHash = new AppUtil().getEmailHash(this.getApplicationContext());
            objToSend.put("email", emailHash);
        }
        catch (Exception ex){}
        try {
            String id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            objToSend.put("device_id", id);
            objToSend.put("device_model", Build.MODEL);
            objToSend.put("device_version", Build.VERSION.RELEASE);
            objToSend.put("device_language", Locale.getDefault().toString());
            objToSend.put("application_name", "pregnancy_tracker");
            objToSend.put("application_version", AppUtil.appVersion);
            objToSend.put("user_weight_data", "");
            objToSend.put("event_name", eventName);
            objToSend.put("action","ping");
            // The key is the SHA-256 hex digest of the email hash, the device id and a fixed
            // suffix, concatenated in that order.
            objToSend.put("key", HashUtil.sha256Hex(emailHash + id + "p9edfxs73t5tkhu"));
            objToSend.put("registration_id", registration_id);
            // Every field goes under a single "header" object; an exception while building drops
            // the event without a post.
            request.put("header", objToSend);
            SettingsTask settingsTask = new SettingsTask();
            settingsTask.execute(request);
        }
        catch (Exception ex){}
    }

    private void sendTokenToServer(String token){
        sendEventToServer("token", token);
    }

    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : topics) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        try {

            InstanceID instanceID = InstanceID.getInstance(this);
            String sid = getString(R.string.gcm_defaultSenderId);
            String token = instanceID.getToken(sid,
                    "GCM", null);


            // Sending comes before subscribing, so the token is reported even if the topic
            // subscription then throws.
            sendTokenToServer(token);

            // Subscribe to topic channels
            subscribeTopics(token);

            // Remember whether the generated token has been sent to the server.
            sp.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {

            // A failure in getting the token or in subscribing stores false.
            sp.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Notify that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
