/*
 * Ties instance-ID token refreshes to the same RegistrationIntentService that Landing starts at
 * launch, so registration runs both at startup and on each refresh.
 */
package com.g8n8.pregnancytracker;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        // Each token refresh starts RegistrationIntentService again.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
