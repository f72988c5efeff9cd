/*
 * Checks the home screen's first tab after a real sign-in against the test server. It covers the
 * open service-request line, the three buttons that start their screens, and how clearing menu
 * flags in the shared preferences hides two buttons and leaves the request row starting nothing.
 * Each click is checked against the next recorded intent before the next click.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;
import com.jalvirex.app.activity.BarcodeActivity;
import com.jalvirex.app.activity.HomeActivity;
import com.jalvirex.app.activity.RequestReportsActivity;
import com.jalvirex.app.activity.SubmitMeterReadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DashboardFragmentTest extends AppTest {

    @Test
    public void entriesOpenTheirScreensAndGoWithTheirFlags() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        // The fragment_to_display extra 0 picks the tab under test. Idling the main looper lets
        // the fragment finish setting its views before they are read.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("fragment_to_display", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Label and value are separate views, so their texts are joined with a space for a single
        // comparison.
        assertEquals("OPEN SO100001", ((TextView) home.findViewById(R.id.servicerequest)).getText() + " "
                + ((TextView) home.findViewById(R.id.servicerequestvalue)).getText());
        home.findViewById(R.id.btnSubmitMeterReading).performClick();
        // started consumes the next recorded intent, so each click must be checked before the next
        // one.
        started(SubmitMeterReadingActivity.class);
        home.findViewById(R.id.btnRequestReports).performClick();
        started(RequestReportsActivity.class);
        home.findViewById(R.id.btnAccountBarcode).performClick();
        started(BarcodeActivity.class);

        // An account whose menu lacks these entries.
        prefs().edit().putBoolean("enterelectricityreading", false).putBoolean("requestreports", false)
                .putBoolean("viewrecentrequests", false).commit();
        // Selecting another tab and then the first one again makes the fragment show anew, so the
        // changed flags apply.
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.btnSubmitMeterReading).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btnRequestReports).getVisibility());
        // No cleared flag covers the barcode button, so it stays visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnAccountBarcode).getVisibility());
        home.findViewById(R.id.servicerequestview).performClick();
        // With viewrecentrequests off, tapping the row records no started activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
