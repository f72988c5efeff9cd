/*
 * Robolectric tests of the service request detail screen. They cover opening it from the
 * dashboard, missing or unknown references, a reply cut short and an expired session. The activity
 * is built either by clicking through HomeActivity and following the started intent, or directly
 * by open with a "referencenumber" extra. Loading is asynchronous, so tests wait on a filled
 * status field or on alert() before asserting. The error tests read the dialog ShadowAlertDialog
 * last recorded, which is why the loop resets it after each case.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RequestDetailsActivityTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The latest alert shown, once the loading spinner has given way to it. */
    private static AlertDialog alert() {
        // A one-element array lets the lambda handed to await store the dialog it found, since a
        // lambda can only capture effectively final locals.
        AlertDialog[] d = new AlertDialog[1];
        // ProgressDialog is an AlertDialog subclass, so it is excluded to keep the loading spinner
        // from being taken for the message; isShowing excludes a dialog already dismissed.
        await(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && !(d[0] instanceof ProgressDialog) && d[0].isShowing());
        return d[0];
    }

    private RequestDetailsActivity open(String reference) {
        Intent intent = new Intent(app, RequestDetailsActivity.class);
        // A null reference leaves the extra off entirely, so the screen finds no key at all, which
        // differs from the empty-string case.
        if (reference != null) intent.putExtra("referencenumber", reference);
        return Robolectric.buildActivity(RequestDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void serviceRequestLineOpensTheRequest() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("fragment_to_display", 0)).setup().get();
        // Drains pending main-thread work so the dashboard fragment picked by fragment_to_display
        // 0 is in place before its view is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.servicerequestview).performClick();
        RequestDetailsActivity details = follow(RequestDetailsActivity.class);
        // Waiting on a non-empty status means the other fields are asserted after the reply has
        // been applied, not while they are still blank.
        await(() -> text(details, R.id.status).length() > 0);
        assertEquals("Account Enquiry", text(details, R.id.requesttype));
        assertEquals("Ref # SO100001", text(details, R.id.referencenumber));
        assertEquals("Assigned to the billing team", text(details, R.id.status));
        // Date and time sit in separate views, so they are joined with a space before comparing.
        assertEquals("21 Jan 2025 10:15 AM", text(details, R.id.dateraised) + " " + text(details, R.id.timeraised));
        assertEquals("LAST UPDATE 22 Jan 2025 02:40 PM", text(details, R.id.datecompletedlabel) + " "
                + text(details, R.id.datecompleted) + " " + text(details, R.id.datecompletedtme));
        LinearLayout fields = details.findViewById(R.id.requestdetails);
        // Exactly two children, a label and its value, for a request with a single field.
        assertEquals(2, fields.getChildCount());
        assertEquals("Enquiry", ((TextView) fields.getChildAt(0)).getText().toString());
        assertEquals("Please explain the higher charges on the December statement.",
                ((TextView) fields.getChildAt(1)).getText().toString());
        // The spinner shown while loading must be gone once the details are in.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void missingOrUnknownReferenceShowsTheMessageAndCloses() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        // No extra, an empty reference and one the server doesn't know must all end in the same
        // message and close the screen.
        for (String reference : new String[] {null, "", "SO999999"}) {
            RequestDetailsActivity details = open(reference);
            AlertDialog dialog = alert();
            assertEquals("Something went wrong. Please try again later.", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets the work queued by the button click run, so finish has been called
            // before isFinishing is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(details.isFinishing());
            // Clears the recorded dialog so the next iteration's alert() cannot return this one.
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void aReplyCutShortShowsTheMessage() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        BackendServer.cut("requestdetail");
        open("SO100001");
        assertEquals("Something went wrong. Please try again later.", shadowOf(alert()).getMessage().toString());
    }

    @Test
    public void expiredSessionLogsOut() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        // These two flags are the only preferences expected to survive logout, so they are set
        // true first to check that they are kept while the rest is cleared.
        prefs().edit().putBoolean("ALERTS", true).putBoolean("PERMISSIONREQUEST", true).commit();
        backend.BackendServer.reset();
        RequestDetailsActivity details = open("SO100001");
        await(details::isFinishing);
        started(LoginActivity.class);
        assertEquals("Please login again", ShadowToast.getTextOfLatestToast());
        // Two entries left, exactly ALERTS and PERMISSIONREQUEST, and both still true.
        assertEquals(2, prefs().getAll().size());
        assertTrue(prefs().getBoolean("ALERTS", false) && prefs().getBoolean("PERMISSIONREQUEST", false));
    }
}
