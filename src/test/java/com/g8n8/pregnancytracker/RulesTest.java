/*
 * Checks the helpers the screens depend on, using fixed inputs whose results can be worked out by
 * hand. AppUtil supplies day differences, zodiac boundaries, JSON checks, and the "-" returned for
 * a missing file. JsonRecordWriter merges one measurement into a JSON array holding one record per
 * date, and sets a key inside a nested object while keeping its siblings. HashUtil gives a
 * lowercase hex SHA-256 digest.
 */
package com.g8n8.pregnancytracker;

import static com.g8n8.pregnancytracker.Jobs.*;
import static org.junit.Assert.*;

import java.util.*;

import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: AppUtil, JsonRecordWriter and HashUtil. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final AppUtil util = new AppUtil();
    private final JsonRecordWriter writer = new JsonRecordWriter();

    private static Date day(int y, int m, int d) {
        // GregorianCalendar months are zero-based, so subtracting 1 lets callers pass 1 to 12. The
        // time is midnight in the default zone.
        return new GregorianCalendar(y, m - 1, d).getTime();
    }

    @Test
    public void daysBetweenCountsInEitherOrderAcrossLeapYearsAndYearEnds() {
        // 2024 is a leap year, so February 28 to March 1 passes February 29 and gives 2 days, in
        // either argument order.
        assertEquals(2, AppUtil.daysBetween(day(2024, 2, 28), day(2024, 3, 1)));
        assertEquals(2, AppUtil.daysBetween(day(2024, 3, 1), day(2024, 2, 28)));
        // December 30 to January 2 crosses the year end: December 31, January 1 and January 2 make
        // 3 days.
        assertEquals(3, AppUtil.daysBetween(day(2023, 12, 30), day(2024, 1, 2)));
        // June 2023 to June 2025 is 365 + 366 = 731, because February 29, 2024 falls between them.
        assertEquals(731, AppUtil.daysBetween(day(2023, 6, 1), day(2025, 6, 1)));
    }

    @Test
    public void zodiacSignChangesAtItsBoundaries() {
        // January 20 is still Capricorn and January 21 starts Aquarius. An impossible month 13
        // gives "-".
        assertEquals(s("capricorn"), util.zodiacSign(20, 1, app()));
        assertEquals(s("aquarius"), util.zodiacSign(21, 1, app()));
        assertEquals("-", util.zodiacSign(1, 13, app()));
    }

    @Test
    public void isValidJsonTakesObjectsAndArraysOnlyAndReadFileGivesADashForAMissingFile() {
        assertTrue(util.isValidJson("{\"a\":1}"));
        assertTrue(util.isValidJson("[1,2]"));
        // A bare number is valid JSON text but neither an object nor an array, so it is refused.
        assertFalse(util.isValidJson("42"));
        assertEquals("-", AppUtil.readFile(app(), "no_such_file.txt"));
    }

    private JSONArray upsert(String date, String field, String value) throws Exception {
        // Each call stores through the writer and then parses the whole file back, so the test
        // sees exactly what was saved.
        writer.upsertDailyEntry(date, field, value, "w.txt", app());
        return new JSONArray(AppUtil.readFile(app(), "w.txt"));
    }

    @Test
    public void upsertDailyEntryKeepsOneRecordADate() throws Exception {
        util.writeFile("[{\"date\":\"d1\",\"weight\":\"60\",\"height\":\"50\"}]", "w.txt", app());
        // Updating d1's weight keeps its existing height.
        assertEquals("{\"weight\":\"61\",\"height\":\"50\",\"date\":\"d1\"}",
                upsert("d1", "weight", "61").getJSONObject(0).toString());
        // A new date appends a second record instead of changing d1's.
        JSONArray rows = upsert("d2", "height", "52");
        assertEquals(2, rows.length());
        assertEquals("{\"height\":\"52\",\"date\":\"d2\"}", rows.getJSONObject(1).toString());
        // a day's record does not take the other measure from an earlier day
        assertEquals("{\"height\":\"53\",\"date\":\"d2\"}", upsert("d2", "height", "53").getJSONObject(1).toString());
        // a one-character measure is kept too
        util.writeFile("[{\"date\":\"d3\",\"weight\":\"5\"}]", "w.txt", app());
        // d3's one-character weight "5" stays next to the newly added height.
        assertEquals("{\"weight\":\"5\",\"height\":\"50\",\"date\":\"d3\"}", upsert("d3", "height", "50").getJSONObject(0).toString());
        util.writeFile("not json", "w.txt", app());
        // When the file does not hold JSON, the writer starts over with a one-record array.
        assertEquals("[{\"weight\":\"61\",\"date\":\"d1\"}]", upsert("d1", "weight", "61").toString());
    }

    @Test
    public void updateNestedValueKeepsTheObjectsOtherKeys() throws Exception {
        util.writeFile("{\"baby\":{\"name\":\"Ada\"},\"other\":\"x\"}", "o.txt", app());
        // Sets "sex" inside "baby" and leaves "name" and the top-level "other" in place.
        writer.updateNestedValue("baby", "sex", "girl", "o.txt", app());
        JSONObject root = new JSONObject(AppUtil.readFile(app(), "o.txt"));
        assertEquals("Ada", root.getJSONObject("baby").getString("name"));
        assertEquals("girl", root.getJSONObject("baby").getString("sex"));
        assertEquals("x", root.getString("other"));
    }

    @Test
    public void sha256HexOfAKnownInputKeepsLeadingZeros() throws Exception {
        // The digest of "abc" holds the bytes 0x01 and 0x03, written as "01" and "03".
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", HashUtil.sha256Hex("abc"));
    }
}
