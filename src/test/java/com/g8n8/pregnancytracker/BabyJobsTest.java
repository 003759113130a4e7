/*
 * Checks the BabyTracking screens under Robolectric in a Turkish locale. Each test sets up state
 * by writing the baby and data files directly through AppUtil, then opens screens with
 * buildActivity and setup. It clicks views and asserts on their text, visibility, saved files and
 * the intents they start. The bare ctx activity serves only as a Context for those file and string
 * reads. The default locale is set back to US after every test.
 */
package com.g8n8.pregnancytracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** One test per job of BabyTracking and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class BabyJobsTest {
    /**
     * Holds one JSON object whose "baby" entry has name, birth_date and gender strings.
     */
    private static final String BABY = "baby_tracking_date_and_name.txt";
    /**
     * A JSON array of daily records keyed by "date", each with an optional "height" and "weight".
     */
    private static final String DATA = "baby_tracking_data_file.txt";
    private Activity ctx;

    @Before
    public void setUp() {
        // Turkish, so that assertions on resource text such as "Kız" and "boy ve kilo" match.
        Locale.setDefault(new Locale("tr", "TR"));
        ctx = Robolectric.buildActivity(Activity.class).get();
    }

    @After
    public void resetLocale() {
        Locale.setDefault(Locale.US);
    }

    /**
     * Computed from the current day, so the tests pass on any run date. Pattern "yyyy-M-d" gives
     * the unpadded storage form, and "d-M-yyyy" gives the form shown in the lists.
     */
    private static String daysAgo(int days, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    private void saveBaby(String gender) {
        // The birth date is 75 days ago, which the counter assertions expect to show as "2" and
        // "75".
        new AppUtil().writeFile("{\"baby\":{\"name\":\"Ada\",\"birth_date\":\"" + daysAgo(75, "yyyy-M-d")
                + "\",\"gender\":\"" + gender + "\"}}", BABY, ctx);
    }

    private static <T extends Activity> T open(Class<T> cls) {
        // setup runs create, start and resume and makes the screen visible, so clicks reach the
        // real listeners.
        return Robolectric.buildActivity(cls).setup().get();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so a button with none fails
        // the test.
        assertTrue(a.findViewById(id).performClick());
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Intent next(Activity a) {
        // Each call takes one started intent off the activity's queue, so a second call returns
        // the next one.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void counterShowsPromptShortFormAndFullForm() {
        BabyTracking bt = open(BabyTracking.class);
        // With no baby saved, the counter shows the prompt and today's date in dd/MM/yyyy.
        assertTrue(text(bt, R.id.baby_info).contains("'Bebeğiniz Hakkında'"));
        assertEquals(daysAgo(0, "dd/MM/yyyy"), text(bt, R.id.topDate));

        saveBaby("0");
        String info = text(open(BabyTracking.class), R.id.baby_info);
        assertTrue(info.startsWith(String.format(ctx.getString(R.string.baby_info_2), "2", "Ada", "75")));
        assertTrue(info.contains("boy ve kilo"));

        // The rows use non-date keys "x" and "y". The expected text has "-" for height and "4.8"
        // for weight, so the counter reads both measures from the last row only, even though an
        // earlier row holds a height.
        new AppUtil().writeFile("[{\"date\":\"x\",\"height\":\"50\"},{\"date\":\"y\",\"weight\":\"4.8\"}]", DATA, ctx);
        assertEquals(String.format(ctx.getString(R.string.baby_info), "Ada", "2", "75", "-", "4.8") + "\n\n",
                text(open(BabyTracking.class), R.id.baby_info));
    }

    @Test
    public void panelsToggleExcludeEachOtherAndBackClosesThem() {
        BabyTracking bt = open(BabyTracking.class);
        // Opening the main menu hides the ad panel, and opening options hides the main menu.
        // Closing either one brings the ad panel back.
        click(bt, R.id.mainMenu);
        assertTrue(shown(bt, R.id.bottom_panel_main_menu));
        assertFalse(shown(bt, R.id.bottom_panel3_ad));
        click(bt, R.id.optionsButton);
        assertTrue(shown(bt, R.id.optionsMenu));
        assertFalse(shown(bt, R.id.bottom_panel_main_menu));
        click(bt, R.id.optionsButton);
        assertFalse(shown(bt, R.id.optionsMenu));
        assertTrue(shown(bt, R.id.bottom_panel3_ad));
        click(bt, R.id.mainMenu);
        click(bt, R.id.mainMenu);
        assertFalse(shown(bt, R.id.bottom_panel_main_menu));
        assertTrue(shown(bt, R.id.bottom_panel3_ad));

        click(bt, R.id.mainMenu);
        // Back with a panel open is consumed: it returns true, closes the panel and, even after
        // the up key, leaves the screen open. A second full press finishes it.
        assertTrue(bt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(shown(bt, R.id.bottom_panel_main_menu));
        assertTrue(shown(bt, R.id.bottom_panel3_ad));
        bt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(bt.isFinishing());

        bt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        bt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(bt.isFinishing());
    }

    @Test
    public void babyDetailsShowSavedValuesAndSaveRestartsTheCounter() throws Exception {
        saveBaby("2");
        // Kept open so the test can check that saving also finishes it.
        BabyTracking old = open(BabyTracking.class);
        BabyTrackingOptions opt = open(BabyTrackingOptions.class);
        DatePicker picker = opt.findViewById(R.id.date_picker);
        assertEquals("Ada", text(opt, R.id.nameOfYourBaby));
        assertEquals(daysAgo(75, "yyyy-M-d"),
                picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth());
        Spinner gender = opt.findViewById(R.id.gender);
        // The stored gender "2" shows as "Kız" in the spinner.
        assertEquals("Kız", gender.getSelectedItem());

        ((EditText) opt.findViewById(R.id.nameOfYourBaby)).setText("Can");
        gender.setSelection(1);
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.DAY_OF_YEAR, -40);
        picker.updateDate(birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
        // Saving must write the name, the unpadded birth date and the selected position as gender,
        // and finish both screens. It must also start a BabyTracking whose counter uses the new
        // values, with 40 days giving "1".
        click(opt, R.id.saveChanges);

        JSONObject baby = new JSONObject(AppUtil.readFile(ctx, BABY)).getJSONObject("baby");
        assertEquals("Can", baby.getString("name"));
        assertEquals(daysAgo(40, "yyyy-M-d"), baby.getString("birth_date"));
        assertEquals("1", baby.getString("gender"));
        assertTrue(opt.isFinishing() && old.isFinishing());
        BabyTracking fresh = open(BabyTracking.class, next(opt));
        assertTrue(text(fresh, R.id.baby_info).startsWith(
                String.format(ctx.getString(R.string.baby_info_2), "1", "Can", "40")));
    }

    @Test
    public void heightAndWeightAreKeptPerDayNewestFirstAndShownOnTheCounter() {
        saveBaby("1");
        String today = daysAgo(0, "d-M-yyyy");
        String yesterday = daysAgo(1, "d-M-yyyy");
        // Yesterday already holds both measures under its unpadded key.
        new AppUtil().writeFile("[{\"date\":\"" + daysAgo(1, "yyyy-M-d") + "\",\"height\":\"50\",\"weight\":\"4.5\"}]", DATA, ctx);
        BabyTracking old = open(BabyTracking.class);

        BabyHeightTracking height = open(BabyHeightTracking.class);
        ((EditText) height.findViewById(R.id.baby_height)).setText("52");
        click(height, R.id.saveBabyWeight);
        BabyWeightTracking weight = open(BabyWeightTracking.class);
        ((EditText) weight.findViewById(R.id.baby_weight)).setText("4.8");
        click(weight, R.id.saveBabyWeight);
        ((EditText) height.findViewById(R.id.baby_height)).setText("53");
        // Heights 52 then 53 are saved on the same day, with a weight saved in between. The lists
        // must hold one row for today, with the last height 53 and the weight 4.8, above
        // yesterday's row.
        click(height, R.id.saveBabyWeight);
        assertEquals("\n" + today + " => 53 cm\n" + yesterday + " => 50 cm", text(height, R.id.storedData));
        assertEquals("\n" + today + " => 4.8 kg\n" + yesterday + " => 4.5 kg", text(open(BabyWeightTracking.class), R.id.storedData));

        // The height screen's button must finish it and the older BabyTracking, and start a new
        // BabyTracking.
        click(height, R.id.mainPageButton);
        assertTrue(height.isFinishing() && old.isFinishing());
        assertEquals(BabyTracking.class.getName(), next(height).getComponent().getClassName());
        weight.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(weight.isFinishing());
        // Back on the weight screen also returns, and the new counter shows today's 53 cm and 4.8
        // kg.
        assertEquals(String.format(ctx.getString(R.string.baby_info), "Ada", "2", "75", "53", "4.8") + "\n\n",
                text(open(BabyTracking.class, next(weight)), R.id.baby_info));
    }

    @Test
    public void monthByMonthShowsTheMonthAndWraps() {
        // The static month is set before the screen opens. Next from 12 wraps to 1, and previous
        // goes back to 12.
        BabyDevMonthByMonth.monthNumber = 12;
        BabyDevMonthByMonth dev = open(BabyDevMonthByMonth.class);
        String month = ctx.getString(R.string.month);
        assertEquals("12." + month, text(dev, R.id.title));
        assertTrue(text(dev, R.id.detailText).startsWith(ctx.getString(R.string.baby_month_12)));
        click(dev, R.id.nextWeek);
        assertEquals("1." + month, text(dev, R.id.title));
        assertTrue(text(dev, R.id.detailText).startsWith(ctx.getString(R.string.baby_month_1)));
        click(dev, R.id.prevWeek);
        assertEquals("12." + month, text(dev, R.id.title));
    }

    @Test
    public void sleepSoundsLoopAndPauseIndependently() {
        // Called before the sound screen is built, as in the menu test that also opens it.
        TestHost.registerSounds();
        ActivityController<BabySleepMusics> screen = Robolectric.buildActivity(BabySleepMusics.class).setup();
        BabySleepMusics music = screen.get();
        // Each button pair acts on its own player. Play starts it looping, and stop pauses it
        // (state PAUSED) while the other one keeps playing.
        MediaPlayer vacuum = music.vacuumCleanerPlayer;
        MediaPlayer dryer = music.hairDryerPlayer;
        click(music, R.id.playSound);
        assertTrue(vacuum.isPlaying() && vacuum.isLooping());
        assertFalse(dryer.isPlaying());
        click(music, R.id.playSound2);
        assertTrue(dryer.isPlaying() && dryer.isLooping());
        click(music, R.id.stopSound);
        assertEquals(State.PAUSED, shadowOf(vacuum).getState());
        assertTrue(dryer.isPlaying());
        click(music, R.id.stopSound2);
        assertEquals(State.PAUSED, shadowOf(dryer).getState());
        // leaving the screen stops a looping sound
        click(music, R.id.playSound);
        click(music, R.id.mainPageButton);
        // Destroying the screen must release both players, including the one still playing,
        // leaving them in END.
        screen.destroy();
        assertEquals(State.END, shadowOf(vacuum).getState());
        assertEquals(State.END, shadowOf(dryer).getState());
    }

    @Test
    public void menuButtonsOpenTheirScreensLinksAndCloseBabyMode() throws Exception {
        BabyTracking bt = open(BabyTracking.class);
        // Parallel arrays: button i must start screens[i]. Each started screen is also opened to
        // check that it comes up from that intent. Only the last one, the options screen, must
        // carry fromBabyTracking "1".
        int[] buttons = {R.id.month_by_month_baby_development, R.id.tracking_baby_height, R.id.tracking_baby_weight,
                R.id.sleep_musics_for_babies, R.id.notes_page, R.id.vaccineScheduleForBabiesButton, R.id.contactButton,
                R.id.editUserInfoButton, R.id.baby_tracker_options};
        Class<?>[] screens = {BabyDevMonthByMonth.class, BabyHeightTracking.class, BabyWeightTracking.class,
                BabySleepMusics.class, Notes.class, BabyVaccineSchedule.class, Contact.class,
                BabyTrackingOptions.class, ApplicationOptions.class};
        TestHost.registerSounds();
        for (int i = 0; i < buttons.length; i++) {
            click(bt, buttons[i]);
            Intent started = next(bt);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            open(screens[i].asSubclass(Activity.class), started);
            if (i == buttons.length - 1) {
                assertEquals("1", started.getStringExtra("fromBabyTracking"));
            }
        }

        // The two link areas start ACTION_VIEW intents whose data are the URLs from the string
        // resources.
        click(bt, R.id.asyncDataTop);
        Intent top = next(bt);
        assertEquals(Intent.ACTION_VIEW, top.getAction());
        assertEquals(ctx.getString(R.string.link_top_url), top.getDataString());
        click(bt, R.id.asyncDataBottom);
        assertEquals(ctx.getString(R.string.link_bottom_url), next(bt).getDataString());

        // The mode file is preset to a non-empty value. This lets the test see closing baby mode
        // empty it, finish the screen and start MainActivity.
        new AppUtil().writeFile("1111", "tracker_application_mode_parameter.txt", ctx);
        click(bt, R.id.closeBabyTrackingMode);
        assertEquals("", AppUtil.readFile(ctx, "tracker_application_mode_parameter.txt"));
        assertTrue(bt.isFinishing());
        assertEquals(MainActivity.class.getName(), next(bt).getComponent().getClassName());
    }

    @Test
    public void shareSendsTheAppShareTextThroughAChooser() {
        BabyTracking bt = open(BabyTracking.class);
        // Share must start a chooser wrapping an ACTION_SEND intent whose text is the share_text
        // string.
        click(bt, R.id.shareButtonButton);
        Intent chooser = next(bt);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(ctx.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
