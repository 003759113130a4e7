package com.g8n8.pregnancytracker;

import android.content.Intent;

public class MyInstanceIDListenerService extends com.google.android.gms.iid.b_2 {

    @Override
    public void c() {
        // Each call to c starts RegistrationIntentService again.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
