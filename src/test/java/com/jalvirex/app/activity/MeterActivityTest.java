/*
 * Tests the meter readings screen and its bar chart. The readings come for a property named in the
 * PropertyIdentifier extra, or for the active account when the extra is absent, and are listed
 * with the newest row first while the chart shows the latest six. Tapping the chart opens
 * MeterGraphActivity, which finishes at once when given an empty METERLIST. Also covered are a
 * stale token that logs the user out and keeps only two preferences, and a property whose missing
 * readings are reported before the screen closes.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import java.util.ArrayList;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MeterActivityTest extends AppTest {

    private MeterActivity meters(String propertyIdentifier) {
        Intent intent = new Intent(app, MeterActivity.class);
        // A null identifier leaves the extra out, and the second test relies on the screen then
        // using the active account.
        if (propertyIdentifier != null) intent.putExtra("PropertyIdentifier", propertyIdentifier);
        return Robolectric.buildActivity(MeterActivity.class, intent).setup().get();
    }

    /** Each bar as "label=height", left to right. */
    private static String bars(BarChart chart) {
        StringBuilder out = new StringBuilder();
        // Only the first data set is read.
        IBarDataSet set = chart.getData().getDataSets().get(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float x = set.getEntryForIndex(i).getX();
            // The x-axis formatter turns each x value into a month label. The height is cast to
            // int, which truncates it.
            out.append(chart.getXAxis().getValueFormatter().getFormattedValue(x)).append('=')
                    .append((int) set.getEntryForIndex(i).getY()).append(' ');
        }
        // trim drops the space left after the last bar.
        return out.toString().trim();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePropertysMeterReadingsAndChartsTheLatestSix() {
        signInAndLoad("mere.tora@example.com", "Mere#2025");
        MeterActivity screen = meters("P7081");
        ListView list = screen.findViewById(R.id.listviewmeterreading);
        // The list holds seven readings but the chart below shows six bars, so the chart keeps
        // only the six latest months.
        await(() -> list.getCount() == 7);
        assertEquals("Meter EM-770081", screen.getSupportActionBar().getTitle().toString());
        View newest = laidOutRow(list, 0);
        assertEquals("31 Dec 2024", text(newest, R.id.date));
        assertEquals("Actual Reading", text(newest, R.id.eventtype));
        assertEquals("Reading: 5880", text(newest, R.id.reading));
        assertEquals("Consumption: 180 kWh", text(newest, R.id.consumption));
        assertEquals("Days: 31", text(newest, R.id.days));
        BarChart chart = screen.findViewById(R.id.metergraph);
        assertEquals("Jul=120 Aug=140 Sep=130 Oct=165 Nov=145 Dec=180", bars(chart));
        // The left-axis formatter truncates rather than rounds, so 42.7 is shown as 42 kWh.
        assertEquals("42 kWh", chart.getAxisLeft().getValueFormatter().getFormattedValue(42.7f));
    }

    @Test
    public void chartOpensTheGraphOfTheActiveAccountsReadingsAndAnEmptyGraphCloses() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        MeterActivity screen = meters(null);
        // Five readings give five bars on the graph screen, and the first one, for August, has
        // height 0.
        await(() -> ((ListView) screen.findViewById(R.id.listviewmeterreading)).getCount() == 5);
        screen.findViewById(R.id.metergraph).performClick();
        MeterGraphActivity graph = follow(MeterGraphActivity.class);
        assertEquals("Aug=0 Sep=275 Oct=287 Nov=308 Dec=345", bars(graph.findViewById(R.id.metergraph)));
        assertFalse(graph.isFinishing());

        Intent empty = new Intent(app, MeterGraphActivity.class).putParcelableArrayListExtra("METERLIST", new ArrayList<>());
        // An empty list makes the graph screen finish during setup.
        assertTrue(Robolectric.buildActivity(MeterGraphActivity.class, empty).setup().get().isFinishing());
    }

    @Test
    public void noReadingsSaysSoAndClosesAndAnExpiredSessionLogsOut() {
        // A stale token with stored details makes the screen's request fail as an expired session.
        prefs().edit().putBoolean("ALERTS", true).putString("token", "stale").putString("EMAILADDRESS", "x@example.com").commit();
        MeterActivity expired = meters("P7081");
        await(expired::isFinishing);
        assertEquals("Please login again", ShadowToast.getTextOfLatestToast());
        started(LoginActivity.class);
        // Logging out clears every preference except ALERTS, which keeps its true value, and
        // PERMISSIONREQUEST.
        assertEquals(Set.of("ALERTS", "PERMISSIONREQUEST"), prefs().getAll().keySet());
        assertTrue(prefs().getBoolean("ALERTS", false));

        signInAndLoad("mere.tora@example.com", "Mere#2025");
        // A second property of the same signed-in user, one with no readings.
        MeterActivity screen = meters("P7082");
        assertEquals("No Meter Reading Found.", awaitAlert());
        // Pressing the alert's positive button, then idling, is what closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
