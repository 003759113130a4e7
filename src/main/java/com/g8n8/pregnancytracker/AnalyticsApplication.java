package com.g8n8.pregnancytracker;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Application subclass that initialises Google Analytics on request.
 */
public class AnalyticsApplication extends Application {
    /**
     * Created on the first getTracker call.
     */
    private Tracker tracker;

    /**
     * Gets the {@link Tracker} field of this {@link Application}, initialising
     * {@link GoogleAnalytics} while none is set.
     * @return tracker
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }

        return tracker;
    }
}
