/*
 * Robolectric tests for the week, month, day, nutrition and more-information pages. Each test sets
 * a date some days back before it builds a page, then checks the title, subtitle, detail text and
 * image, and steps with the next and previous buttons to check where the pages stop or wrap. The
 * private helpers read an image view's resource name, cut the page number out of the title, and
 * build pages with that day count set first.
 */
package com.g8n8.pregnancytracker;

import static com.g8n8.pregnancytracker.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import java.util.Locale;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The week, month, day, nutrition and more-information pages. */
@RunWith(RobolectricTestRunner.class)
public class WeekPagesJobsTest {

    /**
     * One test switches the JVM default locale to Turkish, so the default is put back to US after
     * every test to keep later tests from inheriting it.
     */
    @After
    public void resetLocale() {
        Locale.setDefault(Locale.US);
    }

    /**
     * Robolectric's drawable shadow keeps the resource id the drawable was made from; turning that
     * id into its entry name gives values such as "_13" or "_tr_second_13".
     */
    private static String image(Activity a, int id) {
        int res = shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
        return a.getResources().getResourceEntryName(res);
    }

    private static String page(Activity a) {
        // The greedy ".* - " removes everything up to the last " - ", so a title like "Week - 13"
        // gives "13".
        return text(a, R.id.title).replaceAll(".* - ", "");
    }

    private static <T extends Activity> T open(Class<T> screen, int daysBack) {
        // The day count is set before the screen is opened, so the page starts from that date.
        startDaysBack(daysBack);
        return Jobs.open(screen);
    }

    @Test
    public void detailsOfTheWeekShowsTheWeekOfTheSavedDate() {
        // 91 days back is exactly 13 weeks, and the page is expected to show week 13.
        DetailsOfTheWeek page = open(DetailsOfTheWeek.class, 91);
        assertEquals(s("week_c") + " - 13", text(page, R.id.title));
        assertTrue(text(page, R.id.detailText).startsWith(s("_13") + "\n\n" + s("_weeks_additional_info")));
        assertEquals("_13", image(page, R.id.imageView));
    }

    @Test
    public void detailsOfTheWeekKeepsWithin4And40() {
        // Going 10 days into the future gives week 4 and 400 days back gives week 40; from week
        // 40, next goes to week 4 and previous comes back to 40.
        assertEquals("4", page(open(DetailsOfTheWeek.class, -10)));
        DetailsOfTheWeek page = open(DetailsOfTheWeek.class, 400);
        assertEquals("40", page(page));
        click(page, R.id.nextWeek);
        assertEquals("4", page(page));
        assertEquals("_4", image(page, R.id.imageView));
        click(page, R.id.prevWeek);
        assertEquals("40", page(page));
        assertTrue(text(page, R.id.detailText).startsWith(s("_40")));
    }

    @Test
    public void detailsOfTheWeekUsesTurkishImagesInTurkish() {
        Locale.setDefault(new Locale("tr", "TR"));
        assertEquals("_tr_13", image(open(DetailsOfTheWeek.class, 91), R.id.imageView));
        assertEquals("_tr_second_13", image(open(DetailsOfTheWeek2.class, 91), R.id.imageView));
    }

    @Test
    public void detailsOfTheWeek2AddsTheMothersChangesAndRangeTexts() {
        DetailsOfTheWeek2 page = open(DetailsOfTheWeek2.class, 91);
        // Weeks 11 to 14 share one range text, which follows each week's own text.
        String range = s("_11_14") + "\n\n" + s("_weeks_additional_info");
        assertEquals("_second_13", image(page, R.id.imageView));
        assertTrue(text(page, R.id.detailText).startsWith(s("_second_13") + range));
        click(page, R.id.prevWeek);
        // Only week 12 is expected to insert month_12_mom_changes between its own text and the
        // range text.
        assertTrue(text(page, R.id.detailText).startsWith(s("_second_12") + s("month_12_mom_changes") + range));
        click(page, R.id.nextWeek);
        click(page, R.id.nextWeek);
        assertTrue(text(page, R.id.detailText).startsWith(s("_second_14") + range));
    }

    private static WeeklyMonthlyInfo info(String action, int daysBack) {
        startDaysBack(daysBack);
        Intent intent = new Intent(app(), WeeklyMonthlyInfo.class).putExtra("action", action);
        // setup() takes the activity through create, start and resume, so the views are filled
        // before the checks run.
        return Robolectric.buildActivity(WeeklyMonthlyInfo.class, intent).setup().get();
    }

    @Test
    public void weeklyMonthlyInfoOpensOnThePageOfTheSavedDateAndWraps() {
        // 84 days: 12 whole weeks, so week 13 is in progress
        String[][] pages = { // action, title, page 84 days back, subtitle, text; last and first page, days back to the last
            {"week_details", "week_c", "13", "exact_week", "week_details_13", "40", "4", "279"},
            {"baby_messages", "week_c", "13", "exact_week", "page_baby_messages_text_13", "40", "4", "279"},
            {"month_details", "month", "3", "exact_month", "page_month_details_text_3", "10", "1", "280"},
            {"day_details", "day_c", "84", null, "page_day_details_text_84", "280", "1", "280"},
        };
        // Each row goes through the same steps. At 84 days back, the page of that day is checked.
        // At the row's last column, the last page is expected, where next wraps to the first page
        // and previous comes back. For example, 279 days is 39 whole weeks, so week 40 is in
        // progress.
        for (String[] p : pages) {
            WeeklyMonthlyInfo page = info(p[0], 84);
            assertEquals(s(p[1]) + " - " + p[2], text(page, R.id.title));
            assertEquals(p[3] == null ? "" : s(p[3]), text(page, R.id.subtitle));
            assertTrue(text(page, R.id.detailText).startsWith(s(p[4])));
            page = info(p[0], Integer.parseInt(p[7]));
            // The action is passed as the assertion message, so a failure shows which row broke.
            assertEquals(p[0], p[5], page(page));
            click(page, R.id.next);
            assertEquals(p[0], p[6], page(page));
            click(page, R.id.previous);
            assertEquals(p[0], p[5], page(page));
        }
    }

    @Test
    public void dayDetailsPreviousButtonReadsPreviousDayAndStepsBack() {
        WeeklyMonthlyInfo page = info("day_details", 87);
        assertEquals(s("previous_day"), text(page, R.id.previous));
        assertEquals(s("next_day"), text(page, R.id.next));
        click(page, R.id.previous);
        // Starting on day 87, previous goes to day 86.
        assertEquals("86", page(page));
    }

    @Test
    public void nutritionOpensOnTheWeekInProgressAndWraps() {
        // 0 days gives week 1; 35 days is 5 whole weeks, so week 6 is in progress.
        assertEquals("1", page(open(Nutrition.class, 0)));
        Nutrition page = open(Nutrition.class, 35);
        assertEquals("6", page(page));
        assertEquals(s("exact_week"), text(page, R.id.subtitle));
        assertEquals(s("nutrition_6"), text(page, R.id.detailText));
        page = open(Nutrition.class, 279);
        assertEquals("40", page(page));
        click(page, R.id.next);
        assertEquals("1", page(page));
        click(page, R.id.previous);
        assertEquals("40", page(page));
    }

    @Test
    public void moreInformationShowsAHeaderAndOpensBabyMessagesAndNutrition() {
        MoreInformation page = Jobs.open(MoreInformation.class);
        // The header is either the main image or one of main_bg_1 to main_bg_16.
        assertTrue(image(page, R.id.main_top_image_view).matches("pregnancy_tracker_main|main_bg_([1-9]|1[0-6])"));
        click(page, R.id.pageBabyMessages);
        // Robolectric records the started intent instead of launching the activity, so its target
        // and extra can be read here.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WeeklyMonthlyInfo.class.getName(), next.getComponent().getClassName());
        assertEquals("baby_messages", next.getStringExtra("action"));
        click(page, R.id.nutrition);
        assertEquals("Nutrition", started(page));
    }
}
