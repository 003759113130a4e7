package com.g8n8.pregnancytracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Small shared steps for the job tests: dates relative to today, clicks, toasts, started screens. */
final class Jobs {
    private Jobs() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Today moved by days (negative = back), as y/m/d with a 1-based month. */
    static String date(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        return c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH);
    }

    /** Saves a start date daysBack days ago with a 28-day cycle, as getLastPeriodData does. */
    static void startDaysBack(int daysBack) {
        new AppUtil().writeFile(date(-daysBack) + "#28#", "pregnancyGeneralData.txt", app());
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static String lastToast() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        return ((TextView) toasts.get(toasts.size() - 1).getView().findViewById(R.id.text)).getText().toString();
    }

    static String s(int id) {
        return app().getString(id);
    }

    static String s(String name) {
        return s(app().getResources().getIdentifier(name, "string", app().getPackageName()));
    }
}
