package com.g8n8.pregnancytracker;

import static com.g8n8.pregnancytracker.Jobs.*;
import static org.junit.Assert.*;

import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the start date from the last period or from an ultrasound. */
@RunWith(RobolectricTestRunner.class)
public class StartDateJobsTest {
    private MainActivity main;
    private SelectInputType select;

    /** MainActivity with no date opens SelectInputType, which opens the date screen. */
    private <T extends android.app.Activity> T open(Class<T> screen) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        select = Robolectric.buildActivity(SelectInputType.class).setup().get();
        return Robolectric.buildActivity(screen).setup().get();
    }

    private void assertRestartedOnMainActivity(android.app.Activity screen) {
        assertTrue(screen.isFinishing() && main.isFinishing() && select.isFinishing());
        assertEquals(MainActivity.class.getName(), started(screen));
    }

    @Test
    public void lastPeriodWithThePromptSelectedIsRefused() {
        getLastPeriodData screen = open(getLastPeriodData.class);
        click(screen, R.id.bn);
        assertEquals(s(R.string.please_select_your_period), lastToast());
        assertEquals("-", AppUtil.readFile(screen, "pregnancyGeneralData.txt"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void lastPeriodIsSavedAndShownWhenReopened() {
        getLastPeriodData screen = open(getLastPeriodData.class);
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(8);
        ((DatePicker) screen.findViewById(R.id.date_picker)).updateDate(2026, 2, 9);
        click(screen, R.id.bn);
        assertEquals("2026/3/9#28#\n", AppUtil.readFile(screen, "pregnancyGeneralData.txt"));
        assertRestartedOnMainActivity(screen);

        getLastPeriodData again = Robolectric.buildActivity(getLastPeriodData.class).setup().get();
        DatePicker picker = again.findViewById(R.id.date_picker);
        assertEquals("2026-2-9", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
        assertEquals("28", ((Spinner) again.findViewById(R.id.spinner)).getSelectedItem().toString());
    }

    /** In January this expects December of last year; only a run in January takes that branch. */
    @Test
    public void startWithoutADateSavesTheFirstOfLastMonthWith21() {
        getLastPeriodData screen = open(getLastPeriodData.class);
        click(screen, R.id.startAppWithoutSelectingDate);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        assertEquals(last.get(Calendar.YEAR) + "/" + (last.get(Calendar.MONTH) + 1) + "/1#21#\n",
                AppUtil.readFile(screen, "pregnancyGeneralData.txt"));
        assertRestartedOnMainActivity(screen);
    }

    private String ultrasound(String weeks, String days) {
        Ultrasound screen = open(Ultrasound.class);
        ((EditText) screen.findViewById(R.id.editText)).setText(weeks);
        ((EditText) screen.findViewById(R.id.plusDay)).setText(days);
        click(screen, R.id.bn);
        assertRestartedOnMainActivity(screen);
        assertEquals(s(R.string.saved), lastToast());
        return AppUtil.readFile(screen, "pregnancyGeneralData.txt");
    }

    private static String daysBack(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat("yyyy/M/dd").format(c.getTime()) + "#0#\n";
    }

    @Test
    public void ultrasoundSavesTheDateItsAgeGives() {
        assertEquals(daysBack(87), ultrasound("12", "3"));
        assertEquals(daysBack(7), ultrasound("", ""));
        assertEquals(daysBack(280), ultrasound("45", "0"));
    }
}
