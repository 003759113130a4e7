package com.g8n8.pregnancytracker;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What the host does for the app in tests and the start command: it knows the raw sounds' media. */
public final class TestHost {
    private TestHost() {
    }

    public static void registerSounds() {
        Context app = RuntimeEnvironment.getApplication();
        for (String sound : new String[] {"notification", "vacuum_cleaner", "hair_dryer"}) {
            int id = app.getResources().getIdentifier(sound, "raw", app.getPackageName());
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
    }
}
