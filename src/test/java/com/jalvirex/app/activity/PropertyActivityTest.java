/*
 * Robolectric tests of the property list screen. Each test signs in a fixture account through
 * signInAndLoad, builds PropertyActivity and reads the rows of its list view by widget id. The
 * properties helper gives await the expected row count, so assertions run once the list holds
 * exactly that many rows. Rows are checked in list order, newest property first. Row buttons are
 * checked by the PropertyIdentifier extra on the activity each one starts.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PropertyActivityTest extends AppTest {

    /**
     * The count is part of the check: asking for 2 while the account has a third property would
     * only pass if that third one is left out of the list.
     */
    private ListView properties(int rows) {
        ListView list = Robolectric.buildActivity(PropertyActivity.class).setup().get().findViewById(R.id.listviewproperties);
        await(() -> list.getCount() == rows);
        return list;
    }

    /**
     * The cast is unchecked, so an id that is not a TextView in the row fails with
     * ClassCastException rather than an assertion.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachPropertyWithItsOwnServiceDatesAndLeavesOutOneWithoutService() {
        // Mere's account has P7081 and P7082, each with its own service, and P7083 with none.
        signInAndLoad("mere.tora@example.com", "Mere#2025");
        // Two rows, not three: P7083 has no service and must not be listed.
        ListView list = properties(2);
        View newest = laidOutRow(list, 0), oldest = laidOutRow(list, 1);
        assertEquals("2 Drasa Avenue, Lautoka", text(newest, R.id.shortaddress));
        assertEquals("Property# P7082", text(newest, R.id.propertyidentifier));
        assertEquals("Invoiced up to: 31 Oct 2024", text(newest, R.id.invoiceduptodate));
        assertEquals("Next meter reading: 05 Mar 2025", text(newest, R.id.nextmeterreading));
        assertEquals("Next invoice expected: 25 Feb 2025", text(newest, R.id.nextinvoice));
        assertEquals("Property# P7081", text(oldest, R.id.propertyidentifier));
        assertEquals("Invoiced up to: 30 Nov 2024", text(oldest, R.id.invoiceduptodate));
        assertEquals("Next meter reading: 10 Mar 2025", text(oldest, R.id.nextmeterreading));
        assertEquals("Next invoice expected: 20 Feb 2025", text(oldest, R.id.nextinvoice));
    }

    @Test
    public void rowButtonsOpenMetersAndReadingFormForThatProperty() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        ListView list = properties(2);
        // Row 1 is P7001 and row 0 is P7002, so each button is tied to its own row's property and
        // not simply to the first.
        laidOutRow(list, 1).findViewById(R.id.btnMeterReadings).performClick();
        assertEquals("P7001", started(MeterActivity.class).getStringExtra("PropertyIdentifier"));
        laidOutRow(list, 0).findViewById(R.id.btnSubmitReading).performClick();
        assertEquals("P7002", started(SubmitMeterReadingActivity.class).getStringExtra("PropertyIdentifier"));
    }
}
