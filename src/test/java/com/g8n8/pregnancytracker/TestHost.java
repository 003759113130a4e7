package com.g8n8.pregnancytracker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import appserver.AppServer;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the host does for the app in tests and the start command: it knows the raw sounds' media and
 * points the app at the stand-in server on this machine.
 */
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

    /** Starts the stand-in server on a free port of 127.0.0.1 and points the app at it. */
    public static AppServer startServer() throws Exception {
        AppServer server = new AppServer(0);
        AppUtil.web_url = server.url();
        AppUtil.apiUrl = server.url();
        return server;
    }

    /** Runs the main looper until the condition holds, for up to five seconds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
