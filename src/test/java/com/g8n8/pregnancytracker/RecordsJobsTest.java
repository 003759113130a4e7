/*
 * Covers the record screens: weight entries, free-text notes, the two notification option boxes,
 * and two screens that only show a text. The weight file is plain text with the newest entry on
 * top. Every weight save restarts WeightTracking, and since readFile ends each line with a
 * newline, the expected values do too. Notes close after a good save but stay open with the edits
 * after a failed write. The options are stored as one JSON object holding two "0"/"1" flags.
 */
package com.g8n8.pregnancytracker;

import static com.g8n8.pregnancytracker.Jobs.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.*;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Weight tracking, notes, options and the two text screens. */
@RunWith(RobolectricTestRunner.class)
public class RecordsJobsTest {
    /**
     * Each test writes its own starting content into this file before opening the screen.
     */
    private static final String WEIGHTS = "pregnancyWeightTrackingData.txt";

    private static void saveWeight(WeightTracking page, String weight) {
        ((EditText) page.findViewById(R.id.weightUserInput)).setText(weight);
        click(page, R.id.save);
        // The save restarts WeightTracking whether the weight was kept or refused.
        assertEquals("WeightTracking", started(page));
    }

    @Test
    public void weightIsRefusedUnderTwoCharactersElseSavedAboveTheOlderOnes() {
        new AppUtil().writeFile("older line", WEIGHTS, app());
        // "7" is a single character, below the two-character minimum, so it is refused with a
        // prompt and the file stays unchanged.
        saveWeight(open(WeightTracking.class), "7");
        assertEquals(s("please_enter_your_weight"), lastToast());
        assertEquals("older line\n", AppUtil.readFile(app(), WEIGHTS));
        saveWeight(open(WeightTracking.class), "65");
        Calendar c = Calendar.getInstance();
        // The new line uses the localized labels with an unpadded day/month/year and goes above
        // the old text. For example, on March 9, 2026 it reads "<date>: 9/3/2026 <your_weight>:
        // 65".
        String expected = s("date") + ": " + c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1)
                + "/" + c.get(Calendar.YEAR) + " " + s("your_weight") + ": 65\nolder line\n";
        assertEquals(expected, AppUtil.readFile(app(), WEIGHTS));
        assertEquals(s("saved"), lastToast());
        // A freshly opened screen shows the whole file in the history view.
        assertEquals(expected, text(open(WeightTracking.class), R.id.weightHistory));
    }

    @Test
    public void editShowsTheWholeHistoryAndSavesTheEditedText() {
        // The file is written without a final newline, yet the editor shows one, as readFile
        // returns it.
        new AppUtil().writeFile("line 1\nline 2", WEIGHTS, app());
        WeightTracking page = open(WeightTracking.class);
        click(page, R.id.edit);
        EditText editor = page.findViewById(R.id.weightHistoryEdit);
        assertEquals("line 1\nline 2\n", editor.getText().toString());
        // Cutting the second line and saving replaces the whole file with the editor's text.
        editor.setText("line 1");
        click(page, R.id.save);
        assertEquals("line 1\n", AppUtil.readFile(app(), WEIGHTS));
        assertEquals("WeightTracking", started(page));
        assertEquals("line 1\n", text(open(WeightTracking.class), R.id.weightHistory));
    }

    @Test
    public void notesAreEditedSavedAndShown() {
        Notes notes = open(Notes.class);
        // With no notes file yet, the view shows the description string instead.
        assertEquals(s("notes_description_text"), text(notes, R.id.textView5));
        click(notes, R.id.editBtn);
        EditText editor = notes.findViewById(R.id.notesEditView);
        assertEquals(View.VISIBLE, editor.getVisibility());
        editor.setText("first note");
        click(notes, R.id.saveBtn);
        assertEquals("first note\n", AppUtil.readFile(app(), "pregnancyNotes.txt"));
        assertEquals(s("saved"), lastToast());
        // A successful save closes the Notes screen.
        assertTrue(notes.isFinishing());

        Notes again = open(Notes.class);
        assertEquals("first note\n", text(again, R.id.textView5));
        click(again, R.id.editBtn);
        assertEquals("first note\n", text(again, R.id.notesEditView));

        // a failed write keeps the screen and its edits, and says so
        new java.io.File(app().getFilesDir(), "pregnancyNotes.txt").delete();
        // A directory in the file's place makes opening the file for writing fail.
        new java.io.File(app().getFilesDir(), "pregnancyNotes.txt").mkdir();
        ((EditText) again.findViewById(R.id.notesEditView)).setText("second note");
        click(again, R.id.saveBtn);
        assertEquals(s("not_saved"), lastToast());
        assertFalse(again.isFinishing());
        // The edit stays exactly as typed, without the newline that readFile would add.
        assertEquals("second note", text(again, R.id.notesEditView));
    }

    @Test
    public void optionsSaveEachBoxKeepingTheOtherAndShowItWhenReopened() {
        ApplicationOptions options = open(ApplicationOptions.class);
        // The clicks turn sound on, then vibration on, then sound off. Each click rewrites the
        // whole object, so the final state is sound "0" and vibration "1".
        click(options, R.id.notif_sound);
        click(options, R.id.notif_vibration);
        click(options, R.id.notif_sound);
        assertEquals("{\"notif_sound_status\":\"0\",\"notif_vibration\":\"1\"}\n",
                AppUtil.readFile(app(), "pregnancyTrackerAppOptions.txt"));

        ApplicationOptions again = open(ApplicationOptions.class);
        // Reopening reads the saved flags back into the check boxes.
        assertFalse(((CheckBox) again.findViewById(R.id.notif_sound)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.notif_vibration)).isChecked());
    }

    @Test
    public void monthPeriodsAndPleaseWaitShowTheirTexts() {
        assertEquals(s("month_periods"), text(open(MonthPeriods.class), R.id.month_periods_detail_description));
        // Both screens show a fixed string resource when they open.
        assertEquals(s("please_wait"), text(open(PleaseWait.class), R.id.pleaseWait));
    }
}
