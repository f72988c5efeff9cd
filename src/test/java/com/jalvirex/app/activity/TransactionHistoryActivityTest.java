/*
 * Robolectric tests of the transaction history screen, an expandable list with a group per
 * statement plus one for transactions since the last statement. open builds the screen, waits for
 * the progress view to go and idles the main looper so rows are laid out. group finds a drawn
 * group row by its statement title, and lines collects the drawn transaction rows. tap clicks and
 * idles, which is how groups expand and collapse. Other tests cover a failed and an empty load, an
 * expired session and a statement download, which asks for confirmation and a permission before
 * BillViewActivity opens the PDF.
 */
package com.jalvirex.app.activity;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TransactionHistoryActivityTest extends AppTest {

    /**
     * Set by open, or directly in the expired-session test, and read by the helpers; JUnit makes a
     * new instance for each test, so neither field carries over between tests.
     */
    private TransactionHistoryActivity screen;
    private ExpandableListView list;

    /** Opens the screen and waits until its request has been answered. */
    private void open() {
        screen = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        list = screen.findViewById(R.id.listviewtransactions);
        // The progress view going GONE marks the reply as handled, whether it brought data, a
        // failure or an empty history.
        await(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown row of the group with this title. */
    private View group(String title) {
        // Only drawn children are searched, so a group outside the visible rows is not found and
        // the search ends in AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.statement);
            // Transaction rows lack the statement view, so the null check skips them.
            if (text != null && text.getText().toString().equals(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no group " + title);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The shown transaction lines, as "description date amount". */
    private List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Group rows lack the type view, so only transaction rows are collected.
            if (row.findViewById(R.id.type) != null) {
                lines.add(text(row, R.id.type) + " " + text(row, R.id.date) + " " + text(row, R.id.amount));
            }
        }
        return lines;
    }

    private void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statementsAreGroupedAndExpandToTheirLines() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        open();
        View recent = group("Transactions since last statement");
        assertEquals("$76.90", text(recent, R.id.balance));
        // The unbilled group has no statement behind it, so its download button is hidden.
        assertEquals(View.GONE, recent.findViewById(R.id.btnDownloadStatement).getVisibility());
        View latest = group("Statement #2025011");
        assertEquals("$176.90", text(latest, R.id.balance));
        assertEquals("Your meters will be read in late February.", text(latest, R.id.notes));
        assertEquals(View.VISIBLE, latest.findViewById(R.id.btnDownloadStatement).getVisibility());
        // A statement without notes hides its notes view.
        assertEquals(View.GONE, group("Statement #2024121").findViewById(R.id.notes).getVisibility());
        // No group is expanded yet, so no transaction rows are drawn.
        assertEquals(List.of(), lines());

        tap(latest.findViewById(R.id.groupHolder));
        assertEquals(List.of("Electricity charges Dec 2024 01 Jan 2025 $176.90",
                "Payment - thank you 03 Jan 2025 -$158.35"), lines());
        // The row is looked up afresh after expanding rather than reusing the earlier view;
        // tapping its holder a second time collapses the group.
        tap(group("Statement #2025011").findViewById(R.id.groupHolder));
        assertEquals(List.of(), lines());
    }

    @Test
    public void linesWithoutDescriptionAreLeftOut() {
        // The account's unbilled lines: a payment and a line with no description.
        signInAndLoad("tomasi.vatu@example.com", "Tomasi#2025");
        open();
        tap(group("Transactions since last statement").findViewById(R.id.groupHolder));
        // One line shows although the group holds two; the line without a description is left out.
        assertEquals(List.of("Payment - thank you 22 Jan 2025 -$56.20"), lines());
    }

    @Test
    public void failureShowsRetryThatReloadsAndEmptyHistoryShowsEmptyView() {
        signInAndLoad("losana.koroi@example.com", "Losana#2025");
        // Only the transactions call fails, so the screen shows retry and not the empty view.
        backend.BackendServer.unavailable("accounttransactions");
        open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnRetry).getVisibility());
        assertEquals(View.GONE, screen.findViewById(android.R.id.empty).getVisibility());

        // This account has no transactions yet.
        backend.BackendServer.unavailable();
        tap(screen.findViewById(R.id.btnRetry));
        await(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(View.GONE, screen.findViewById(R.id.btnRetry).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(android.R.id.empty).getVisibility());
        // An account without transactions gives no groups at all, not even the unbilled one, and
        // shows the empty view.
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void expiredSessionLogsOut() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        prefs().edit().putBoolean("ALERTS", true).commit();
        backend.BackendServer.reset(); // the server has dropped every session
        screen = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        await(screen::isFinishing);
        started(LoginActivity.class);
        assertEquals("Please login again", ShadowToast.getTextOfLatestToast());
        // Exactly two entries: ALERTS, set true above, is kept, and PERMISSIONREQUEST is present
        // as false even though this test never set it.
        assertEquals(Map.of("ALERTS", true, "PERMISSIONREQUEST", false), prefs().getAll());
    }

    @Test
    public void chosenStatementIsDownloadedAndShown() throws Exception {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        open();
        tap(group("Statement #2024121").findViewById(R.id.btnDownloadStatement));
        assertEquals("Would you like to download this Statement?", awaitAlert());
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The result is handed back below with this same code and permission list.
        assertEquals(14, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_MEDIA_IMAGES}, request.requestedPermissions);
        // Takes that intent off the queue of started activities, so follow below finds the bill
        // viewer.
        shadowOf(app).getNextStartedActivity(); // the system's permission dialog
        // The shadow records the request but does not answer it, so the grant is delivered to the
        // screen by hand.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        BillViewActivity bill = follow(BillViewActivity.class);
        assertEquals("2024121.pdf", bill.getSupportActionBar().getTitle());
        // pdfURL holds a file path; decoding as ISO-8859-1 maps each byte to one char, so text
        // markers can be searched in the raw file.
        String pdf = new String(Files.readAllBytes(Paths.get(bill.getIntent().getStringExtra("pdfURL"))), ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("(Statement 2024121)"));
        assertEquals("Statement has been saved in the Downloads Folder.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadSaysSo() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        // With the permission granted beforehand, confirming goes straight to the download without
        // a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        open();
        backend.BackendServer.reset(); // the session ends before the download
        tap(group("Statement #2025011").findViewById(R.id.btnDownloadStatement));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // With the session gone the download fails, and no viewer activity is started.
        assertEquals("Unable to Download, Please try again later.", awaitAlert());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
