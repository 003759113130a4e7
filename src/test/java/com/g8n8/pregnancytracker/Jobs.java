/*
 * Gives the job tests a shared set of small steps over Robolectric so that each test reads as a
 * sequence of user actions. startDaysBack writes the pregnancy start line that screens read while
 * they are being created, so a test calls it before opening such a screen. open builds a screen
 * through its lifecycle, and click performs a click and then drains the main looper. Because of
 * that ordering, the later reads of view text, the next started activity or the last toast see the
 * click's full effect.
 */
package com.g8n8.pregnancytracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the job tests. */
final class Jobs {
    private Jobs() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves a start date daysBack days ago (negative: ahead) with a 28-day cycle, as getLastPeriodData does. */
    static void startDaysBack(int daysBack) {
        Calendar c = Calendar.getInstance();
        // DAY_OF_YEAR arithmetic lets Calendar roll across month and year ends; for example, 50
        // days before March 10 of a non-leap year is January 19.
        c.add(Calendar.DAY_OF_YEAR, -daysBack);
        // Calendar months are zero-based, which is why 1 is added, and no zero padding is applied,
        // so March 9 of 2026 is written as "2026/3/9" and the file gets "2026/3/9#28#".
        String date = c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH);
        new AppUtil().writeFile(date + "#28#", "pregnancyGeneralData.txt", app());
    }

    static <T extends Activity> T open(Class<T> screen) {
        // setup() carries the activity through create, start and resume, so its onCreate work has
        // finished before the test touches its views.
        return Robolectric.buildActivity(screen).setup().get();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs whatever the click queued there, so the caller's assertions
        // see its results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String started(Activity a) {
        // getNextStartedActivity takes the intent off the queue, so each call checks a newer
        // start. For a class in the package root, the short name is ".MainActivity", and dropping
        // the first character gives "MainActivity".
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName().substring(1);
    }

    static String lastToast() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Only the newest toast is read, from its view's R.id.text. With no toast shown, the list
        // is empty and the index is -1, so the call throws.
        return ((TextView) toasts.get(toasts.size() - 1).getView().findViewById(R.id.text)).getText().toString();
    }

    static String s(String name) {
        // Looks up a string resource by its name so that expected texts follow the current locale.
        // An unknown name yields id 0, which getString rejects.
        return app().getString(app().getResources().getIdentifier(name, "string", app().getPackageName()));
    }
}
