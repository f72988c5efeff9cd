/*
 * Tests the upcoming payments screen. It checks a single due payment with its date, amount and
 * overdue message, an account with nothing due that shows the empty view, and a failed request
 * that shows a retry button. After a server reset, that retry ends the session and sends the user
 * to login. open stores the activity in screen and waits for the progress view to hide, and each
 * test calls it before reading the list.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PaymentsActivityTest extends AppTest {

    /**
     * Replaced on each open call, and read only after open has returned.
     */
    private PaymentsActivity screen;

    /** Opens the screen and waits until its request has been answered. */
    private void open() {
        screen = Robolectric.buildActivity(PaymentsActivity.class).setup().get();
        // The progress view going GONE marks that the reply was handled. The idle after it lets
        // the list lay out its rows.
        await(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsWhatIsDue() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        open();
        ListView list = screen.findViewById(R.id.listviewpayments);
        // getChildCount counts laid-out row views, which is why open idles the looper first.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("05 Feb 2025", ((TextView) row.findViewById(R.id.duedate)).getText().toString());
        TextView amount = row.findViewById(R.id.dueamount);
        assertEquals("$76.90", amount.getText().toString());
        assertEquals(app.getColor(R.color.black), amount.getCurrentTextColor()); // overdue
        assertEquals("Overdue - please pay now", ((TextView) row.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void nothingDueShowsEmptyView() {
        signInAndLoad("tomasi.vatu@example.com", "Tomasi#2025");
        open();
        assertEquals(View.VISIBLE, screen.findViewById(android.R.id.empty).getVisibility());
        // The retry button stays hidden when the request succeeds with nothing due.
        assertEquals(View.GONE, screen.findViewById(R.id.btnRetry).getVisibility());
        assertEquals(0, ((ListView) screen.findViewById(R.id.listviewpayments)).getChildCount());
    }

    @Test
    public void failureShowsRetryAndExpiredSessionLogsOut() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        // Made unavailable only after sign-in, so login and loading still succeed and only the
        // payments request fails.
        backend.BackendServer.unavailable("upcomingpayments");
        open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnRetry).getVisibility());

        // The retried request is refused, so the screen logs out and finishes.
        backend.BackendServer.reset(); // back, but without the session
        screen.findViewById(R.id.btnRetry).performClick();
        await(screen::isFinishing);
        started(LoginActivity.class);
        // Only these two keys remain, both false, because ALERTS was never set to true in this
        // test.
        assertEquals(Map.of("ALERTS", false, "PERMISSIONREQUEST", false), prefs().getAll());
    }
}
