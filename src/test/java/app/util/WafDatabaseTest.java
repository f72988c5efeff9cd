/*
 * Tests WafDatabase directly against Robolectric's SQLite. It covers the tables that recreate
 * builds, maxId on an empty and a filled table, the storage of values as text, the true or false
 * answers of update and the delete methods, countRows, and UiUtils.formatDate. Each test starts
 * from recreate and then open, so its tables are empty, and closes the database afterwards.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WafDatabaseTest {

    private WafDatabase database;

    @Before
    public void setUp() {
        database = new WafDatabase(RuntimeEnvironment.getApplication());
        // recreate runs before open, so each test starts with freshly made, empty tables.
        database.recreate();
        database.open();
    }

    @After
    public void tearDown() {
        database.close();
    }

    /**
     * Builds a WAFMESSAGES row with only ID, TITLE and STATUS set. The other columns are left out
     * of the insert and stay null.
     */
    private static ContentValues message(int id, String status) {
        ContentValues values = new ContentValues();
        values.put("ID", id);
        values.put("TITLE", "Title " + id);
        values.put("STATUS", status);
        return values;
    }

    @Test
    public void recreateMakesTheNineTables() {
        List<String> tables = new ArrayList<>();
        for (String table : Arrays.asList("WAFRECENTSTATEMENTS", "WAFPROPERTIES", "WAFSERVICES",
                "WAFCONSUMPTIONGRAPHBAND", "WAFMENU", "WAFMESSAGES", "WAFMYLOCATIONS", "WAFACCESSIBLEACCOUNTS",
                "WAFLOCATIONALERT")) {
            // Only tables for which query returns a cursor are counted, and each cursor is closed
            // at once.
            Cursor cursor = database.query(table, null, null);
            if (cursor != null) {
                tables.add(table);
                cursor.close();
            }
        }
        assertEquals(9, tables.size());
    }

    @Test
    public void maxIdIsZeroOnAnEmptyTableThenTheHighestId() {
        // An empty table gives 0. After IDs 3 and 7 are inserted the result is 7, the largest ID,
        // not the row count 2.
        assertEquals(0, database.maxId("WAFMESSAGES"));
        database.insert("WAFMESSAGES", message(3, "1"));
        database.insert("WAFMESSAGES", message(7, "1"));
        assertEquals(7, database.maxId("WAFMESSAGES"));
    }

    @Test
    public void insertStoresValuesAsText() {
        ContentValues values = new ContentValues();
        values.put("ID", 1);
        // A double goes in, and the TEXT column's affinity makes SQLite store it as text, so
        // typeof reports text and the value reads back as -18.1416.
        values.put("LATITUDE", -18.1416);
        database.insert("WAFMYLOCATIONS", values);
        Cursor cursor = database.query("WAFMYLOCATIONS", new String[]{"typeof(LATITUDE)", "LATITUDE"}, null);
        cursor.moveToFirst();
        assertEquals("text", cursor.getString(0));
        assertEquals("-18.1416", cursor.getString(1));
        cursor.close();
    }

    @Test
    public void rowMethodsAnswerWhetherTheyChangedRows() {
        database.insert("WAFMESSAGES", message(1, "1"));
        database.insert("WAFMESSAGES", message(2, "1"));
        database.insert("WAFMESSAGES", message(3, "2"));
        // With {"1"} the count is the two rows whose STATUS is 1, not the one whose STATUS is 2.
        assertEquals(2, database.countRows("WAFMESSAGES", new String[]{"1"}));

        ContentValues read = new ContentValues();
        read.put("STATUS", "2");
        assertTrue(database.update("WAFMESSAGES", read, "ID=?", new String[]{"1"}));
        // Updating an ID that matches no row changes nothing and answers false.
        assertFalse(database.update("WAFMESSAGES", read, "ID=?", new String[]{"9"}));
        assertEquals(1, database.countRows("WAFMESSAGES", new String[]{"1"}));

        assertTrue(database.deleteRows("WAFMESSAGES", "ID=?", new String[]{"2"}));
        // Deleting the same row twice answers true and then false, and deleteAll likewise answers
        // false on a table it just emptied.
        assertFalse(database.deleteRows("WAFMESSAGES", "ID=?", new String[]{"2"}));
        assertEquals(0, database.countRows("WAFMESSAGES", new String[]{"1"}));
        assertTrue(database.deleteAll("WAFMESSAGES"));
        assertFalse(database.deleteAll("WAFMESSAGES"));
    }

    @Test
    public void formatDateGivesDayMonthYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() zeroes the unset fields first. The time of day, 13:30, checks that only the date
        // appears, as day/month/year with zero padding.
        calendar.set(2024, Calendar.MARCH, 5, 13, 30);
        assertEquals("05/03/2024", UiUtils.formatDate(calendar.getTimeInMillis()));
    }
}
