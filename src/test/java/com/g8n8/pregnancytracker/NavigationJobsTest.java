/*
 * Drives the Turkish Landing chooser and MainActivity's menu through real clicks. The
 * baby-tracking button raises a dialog. The negative answer leaves the marker file missing
 * (readFile gives "-"), starts nothing and keeps Landing open. The positive answer writes "1111",
 * starts BabyTracking and finishes Landing. MainActivity with no saved start date starts
 * SelectInputType. With a saved date it stays, and each of its buttons starts its own screen;
 * three of them start WeeklyMonthlyInfo with different "action" extras.
 */
package com.g8n8.pregnancytracker;

import static com.g8n8.pregnancytracker.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.os.Looper;

import java.util.Locale;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Turkish chooser and MainActivity's buttons. */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobsTest {

    @Before
    public void turkish() {
        // Landing in English goes straight to MainActivity, so the chooser tests need the Turkish
        // locale before each test.
        Locale.setDefault(new Locale("tr", "TR"));
    }

    @After
    public void resetLocale() {
        Locale.setDefault(Locale.US);
    }

    private static void answerBabyDialog(Landing landing, int button) {
        click(landing, R.id.babyTrackingAfterBirthButton);
        // The click shows the dialog, so the latest dialog is the one just raised.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling after the answer lets the dismissal, and any activity start, finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Either answer must close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void babyButtonDialogAnsweredYesWritesTheMarkerAndOpensBabyTracking() {
        Landing landing = open(Landing.class);
        answerBabyDialog(landing, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("-", AppUtil.readFile(landing, "tracker_application_mode_parameter.txt"));
        // A null next-started intent shows that the negative answer opened no screen.
        assertNull(shadowOf(landing).getNextStartedActivity());
        assertFalse(landing.isFinishing());
        answerBabyDialog(landing, DialogInterface.BUTTON_POSITIVE);
        // readFile returns each line followed by a newline, so the written marker reads back as
        // "1111\n".
        assertEquals("1111\n", AppUtil.readFile(landing, "tracker_application_mode_parameter.txt"));
        assertEquals("BabyTracking", started(landing));
        assertTrue(landing.isFinishing());
    }

    @Test
    public void pregnancyButtonOpensMainActivity() {
        Landing landing = open(Landing.class);
        click(landing, R.id.pregnancyTrackerButton);
        assertEquals("MainActivity", started(landing));
        assertTrue(landing.isFinishing());
    }

    @Test
    public void mainActivityOpensSelectInputTypeWithoutAStartDateAndEachButtonItsScreen() {
        // This first open happens before any start date exists, so MainActivity starts
        // SelectInputType at once.
        assertEquals("SelectInputType", started(open(MainActivity.class)));
        startDaysBack(50);
        MainActivity main = open(MainActivity.class);
        // With a date 50 days back saved, a fresh MainActivity starts nothing on its own.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Each row holds a button id, the screen it must start, and the expected "action" extra,
        // or null where the button sets none.
        Object[][] buttons = {
            {R.id.selectInputTypeButton, SelectInputType.class, null},
            {R.id.detailsOfTheWeekButton, DetailsOfTheWeek.class, null},
            {R.id.detailsOfTheWeek2Button, DetailsOfTheWeek2.class, null},
            {R.id.weekDetailsButton, WeeklyMonthlyInfo.class, "week_details"},
            {R.id.monthDetailsButton, WeeklyMonthlyInfo.class, "month_details"},
            {R.id.dayDetailsButton, WeeklyMonthlyInfo.class, "day_details"},
            {R.id.moreInformationButton, MoreInformation.class, null},
            {R.id.weightTrackingButton, WeightTracking.class, null},
            {R.id.notesButton, Notes.class, null},
            {R.id.applicationOptionsButton, ApplicationOptions.class, null},
            {R.id.monthPeriodsButton, MonthPeriods.class, null},
            {R.id.dailyTipsButton, DailyTips.class, null},
            {R.id.monthDetailsMainButton, MonthDetailsMain.class, null},
        };
        for (Object[] b : buttons) {
            click(main, (Integer) b[0]);
            // Taking the next started intent after every click keeps the queue in step with the
            // table, so each row checks only its own click.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) b[1]).getName(), next.getComponent().getClassName());
            assertEquals(b[2], next.getStringExtra("action"));
        }
    }
}
