/*
 * Covers the two ways to set the pregnancy start: a last-period date with a cycle length, or an
 * ultrasound age in weeks and days. Both save one "year/month/day#cycle#" line to
 * pregnancyGeneralData.txt. They then finish themselves along with the MainActivity and
 * SelectInputType screens opened before them, and start a fresh MainActivity. fromMain opens that
 * chain first and keeps the two earlier screens in fields so those finishes can be checked.
 */
package com.g8n8.pregnancytracker;

import static com.g8n8.pregnancytracker.Jobs.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.*;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start date from the last period or from an ultrasound. */
@RunWith(RobolectricTestRunner.class)
public class StartDateJobsTest {
    private MainActivity main;
    private SelectInputType select;

    /** MainActivity with no date opens SelectInputType, which opens the date screen. */
    private <T extends Activity> T fromMain(Class<T> screen) {
        // Both earlier screens are kept in fields so that assertRestartedOnMainActivity can check
        // that all three finish.
        main = open(MainActivity.class);
        select = open(SelectInputType.class);
        return open(screen);
    }

    private void assertRestartedOnMainActivity(Activity screen) {
        // All three screens must be finishing, not just the date screen.
        assertTrue(screen.isFinishing() && main.isFinishing() && select.isFinishing());
        assertEquals("MainActivity", started(screen));
    }

    @Test
    public void lastPeriodIsRefusedWithThePromptElseSavedAndShownWhenReopened() {
        getLastPeriodData screen = fromMain(getLastPeriodData.class);
        // Saving before a cycle is chosen shows the prompt and writes nothing, so readFile gives
        // "-".
        click(screen, R.id.bn);
        assertEquals(s("please_select_your_period"), lastToast());
        assertEquals("-", AppUtil.readFile(screen, "pregnancyGeneralData.txt"));
        assertFalse(screen.isFinishing());
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(8);
        ((DatePicker) screen.findViewById(R.id.date_picker)).updateDate(2026, 2, 9);
        // DatePicker months are zero-based, so updateDate(2026, 2, 9) is March 9, saved as
        // "2026/3/9". Spinner position 8 holds "28", as the reopened screen shows.
        click(screen, R.id.bn);
        assertEquals("2026/3/9#28#\n", AppUtil.readFile(screen, "pregnancyGeneralData.txt"));
        assertRestartedOnMainActivity(screen);

        getLastPeriodData again = open(getLastPeriodData.class);
        DatePicker picker = again.findViewById(R.id.date_picker);
        // Reopening loads the saved line back: the picker is on zero-based month 2 and the spinner
        // on "28".
        assertEquals("2026-2-9", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
        assertEquals("28", ((Spinner) again.findViewById(R.id.spinner)).getSelectedItem().toString());
    }

    /** In January this expects December of last year; only a run in January takes that branch. */
    @Test
    public void startWithoutADateSavesTheFirstOfLastMonthWith21() {
        getLastPeriodData screen = fromMain(getLastPeriodData.class);
        click(screen, R.id.startAppWithoutSelectingDate);
        Calendar last = Calendar.getInstance();
        // Going back one month from January wraps to December of the previous year, matching the
        // saved value.
        last.add(Calendar.MONTH, -1);
        // The saved day is 1 and the cycle 21.
        assertEquals(last.get(Calendar.YEAR) + "/" + (last.get(Calendar.MONTH) + 1) + "/1#21#\n",
                AppUtil.readFile(screen, "pregnancyGeneralData.txt"));
        assertRestartedOnMainActivity(screen);
    }

    private String ultrasound(String weeks, String days) {
        Ultrasound screen = fromMain(Ultrasound.class);
        ((EditText) screen.findViewById(R.id.editText)).setText(weeks);
        ((EditText) screen.findViewById(R.id.plusDay)).setText(days);
        click(screen, R.id.bn);
        assertRestartedOnMainActivity(screen);
        assertEquals(s("saved"), lastToast());
        return AppUtil.readFile(screen, "pregnancyGeneralData.txt");
    }

    private static String daysBack(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        // Ultrasound lines pad the day with a zero but not the month, and carry 0 as the cycle.
        return new SimpleDateFormat("yyyy/M/dd").format(c.getTime()) + "#0#\n";
    }

    @Test
    public void ultrasoundSavesTheDateItsAgeGives() {
        // 12 weeks and 3 days is 12 × 7 + 3 = 87 days back. Empty fields give 7 days back, and 45
        // weeks gives 280 days back, which is 40 weeks.
        assertEquals(daysBack(87), ultrasound("12", "3"));
        assertEquals(daysBack(7), ultrasound("", ""));
        assertEquals(daysBack(280), ultrasound("45", "0"));
    }
}
