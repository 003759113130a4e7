// Stand-in for a Google Analytics tracker (a host service): it keeps the screen names it is given.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;

public class Tracker {
    private final List<String> screens = new ArrayList<>();

    public synchronized void setScreenName(String screenName) {
        screens.add(screenName);
    }

    public synchronized List<String> getScreens() {
        return new ArrayList<>(screens);
    }
}
