/*
 * Checks where Landing sends the user under each default locale and saved file, and that every
 * activity declared in the app's package can be created. In English, Landing starts MainActivity.
 * In Turkish, it shows the chooser, unless the baby-mode marker file exists (which opens
 * BabyTracking) or the pregnancy data file exists (which opens MainActivity). The locale belongs
 * to the whole JVM, so the tests set it themselves and the @After hook sets it back to US.
 */
package com.g8n8.pregnancytracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void resetLocale() {
        // Leaving Turkish behind would change which path Landing takes in the tests that run
        // afterward.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void landingInEnglishOpensMainActivity() {
        Locale.setDefault(Locale.US);
        Landing landing = Robolectric.buildActivity(Landing.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void landingInTurkishWithNoDataShowsTheChooser() {
        // With Turkish and no saved files, Landing stays open and shows both chooser buttons.
        Locale.setDefault(new Locale("tr", "TR"));
        Landing landing = Robolectric.buildActivity(Landing.class).setup().get();
        assertFalse(landing.isFinishing());
        assertNotNull(landing.findViewById(R.id.pregnancyTrackerButton));
        assertNotNull(landing.findViewById(R.id.babyTrackingAfterBirthButton));
    }

    private static String turkishLandingOpensWith(String file, String data) {
        Locale.setDefault(new Locale("tr", "TR"));
        // The file is written before the activity is built because Landing decides during setup.
        new AppUtil().writeFile(data, file, RuntimeEnvironment.getApplication());
        Landing landing = Robolectric.buildActivity(Landing.class).setup().get();
        return shadowOf(landing).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void landingInTurkishWithTheBabyMarkerOpensBabyTracking() {
        assertEquals(BabyTracking.class.getName(), turkishLandingOpensWith("tracker_application_mode_parameter.txt", "1111"));
    }

    @Test
    public void landingInTurkishWithPregnancyDataOpensMainActivity() {
        assertEquals(MainActivity.class.getName(), turkishLandingOpensWith("pregnancyGeneralData.txt", "2026/9/1#28#"));
    }

    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        TestHost.registerSounds();
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // A start date is saved first, so every screen opens with pregnancy data already present.
        new AppUtil().writeFile("2026/9/1#28#", "pregnancyGeneralData.txt", context);
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        int opened = 0;
        for (ActivityInfo info : activities) {
            // Manifest entries whose class lies outside the app's package are skipped and not
            // counted.
            if (!info.name.startsWith(context.getPackageName())) {
                continue;
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(info.name));
            // Every screen gets the same extras, so the screens that read them find a week view
            // and month 3.
            intent.putExtra("action", "week_details");
            intent.putExtra("WHICH_MONTH", "3");
            Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
            opened++;
        }
        // This pins the number of in-package activities at 26, so adding or removing a declared
        // activity breaks the check until the count is updated.
        assertEquals(26, opened);
    }
}
