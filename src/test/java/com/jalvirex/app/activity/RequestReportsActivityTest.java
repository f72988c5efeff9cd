/*
 * Robolectric tests of the request reports form, reached through the dashboard's
 * btnRequestReports. The form has three yes/no radio groups and an address, sent with btnSend.
 * sendAndAwait is the single send path: it clicks, waits for a non-spinner dialog, reads its
 * message, confirms it and resets the shadow record. Local checks run in order (account summary,
 * invoices, consumption report, then the address), and server refusals come back as "Field -
 * reason" messages. A successful send is confirmed by reloading and opening the service request it
 * created.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RequestReportsActivityTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Sends and waits for the dialog the reply brings; gives its message. */
    private static String sendAndAwait(Activity screen) {
        screen.findViewById(R.id.btnSend).performClick();
        AlertDialog[] d = new AlertDialog[1];
        // Any AlertDialog other than the ProgressDialog spinner counts; the array slot carries the
        // found dialog out of the lambda.
        await(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && !(d[0] instanceof ProgressDialog));
        String message = shadowOf(d[0]).getMessage().toString();
        // Pressing the positive button closes the dialog so the form can be used for the next
        // send.
        d[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without the reset, the next call's await could match this same dialog at once and return
        // a stale message.
        ShadowAlertDialog.reset();
        return message;
    }

    private RequestReportsActivity openFromDashboard() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("fragment_to_display", 0)).setup().get();
        // Idling runs pending main-thread work so the dashboard button exists before it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.btnRequestReports).performClick();
        return follow(RequestReportsActivity.class);
    }

    @Test
    public void requestedReportsAreFiledAsAServiceRequest() {
        RequestReportsActivity screen = openFromDashboard();
        ((TextView) screen.findViewById(R.id.emailaddress)).setText("sera.reports@example.com");
        ((RadioGroup) screen.findViewById(R.id.includeaccountsummary)).check(R.id.includeaccountsummaryyes);
        ((RadioGroup) screen.findViewById(R.id.includeconsumerinvoice)).check(R.id.includeconsumerinvoiceno);
        ((RadioGroup) screen.findViewById(R.id.includeconsumptonreport)).check(R.id.includeconsumptonreportyes);
        assertEquals("The information you have requested will be available shortly.", sendAndAwait(screen));
        // A successful send clears the address; a refused one keeps it, as the last check of
        // everyQuestionAndTheAddressMustBeAnswered shows.
        assertEquals("", text(screen, R.id.emailaddress));

        // The request is now the account's open service request, as the next load shows.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // The fixture's open request is SO100001, so the key moving away from it shows the new
        // request was picked up.
        await(() -> !prefs().getString("servicerequestvalue", "").equals("SO100001"));
        RequestDetailsActivity details = Robolectric.buildActivity(RequestDetailsActivity.class,
                new Intent(app, RequestDetailsActivity.class).putExtra("referencenumber",
                        prefs().getString("servicerequestvalue", ""))).setup().get();
        await(() -> text(details, R.id.status).length() > 0);
        assertEquals("Request Reports", text(details, R.id.requesttype));
        LinearLayout fields = details.findViewById(R.id.requestdetails);
        StringBuilder shown = new StringBuilder();
        // Appending a bar after each child's text turns the labels and values, in order, into one
        // string, which is why the expected text ends with a bar.
        for (int i = 0; i < fields.getChildCount(); i++) shown.append(((TextView) fields.getChildAt(i)).getText()).append('|');
        // Yes, No and Yes match the radio buttons checked above, in the same order.
        assertEquals("Send to|sera.reports@example.com|Account summary|Yes|Invoice report|No|Consumption report|Yes|",
                shown.toString());
    }

    @Test
    public void everyQuestionAndTheAddressMustBeAnswered() {
        RequestReportsActivity screen = openFromDashboard();
        // With nothing selected the first question is reported; each following send answers one
        // more and expects the next question.
        assertEquals("Please select whether to Include Account Summary.", sendAndAwait(screen));
        ((RadioGroup) screen.findViewById(R.id.includeaccountsummary)).check(R.id.includeaccountsummaryno);
        assertEquals("Please select whether to Include Consumer Invoices.", sendAndAwait(screen));
        ((RadioGroup) screen.findViewById(R.id.includeconsumerinvoice)).check(R.id.includeconsumerinvoiceno);
        assertEquals("Please select whether to Include Consumption Report.", sendAndAwait(screen));
        ((RadioGroup) screen.findViewById(R.id.includeconsumptonreport)).check(R.id.includeconsumptonreportno);
        ((TextView) screen.findViewById(R.id.emailaddress)).setText("   ");
        screen.findViewById(R.id.btnSend).performClick();
        assertEquals("Please fill in all required fields", ShadowToast.getTextOfLatestToast());
        // Null shows no dialog has appeared since the last reset, so the blank address was stopped
        // before any request went out.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The server turns down what it can't take and names the field; the address stays.
        ((TextView) screen.findViewById(R.id.emailaddress)).setText("sera.reports@example.com");
        // All three answers are No here, so the local checks pass and the server refuses, naming
        // the reports field.
        assertEquals("Reports - Please choose at least one report.", sendAndAwait(screen));
        ((TextView) screen.findViewById(R.id.emailaddress)).setText("not an address");
        ((RadioGroup) screen.findViewById(R.id.includeconsumerinvoice)).check(R.id.includeconsumerinvoiceyes);
        // One report is now chosen, so the remaining fault is the address and the server names
        // that field instead.
        assertEquals("Email - Please enter a valid email address.", sendAndAwait(screen));
        assertEquals("not an address", text(screen, R.id.emailaddress));
    }

    @Test
    public void aReplyCutShortIsReported() {
        RequestReportsActivity screen = openFromDashboard();
        ((TextView) screen.findViewById(R.id.emailaddress)).setText("sera.reports@example.com");
        ((RadioGroup) screen.findViewById(R.id.includeaccountsummary)).check(R.id.includeaccountsummaryyes);
        ((RadioGroup) screen.findViewById(R.id.includeconsumerinvoice)).check(R.id.includeconsumerinvoiceno);
        ((RadioGroup) screen.findViewById(R.id.includeconsumptonreport)).check(R.id.includeconsumptonreportno);
        // The cut comes after the form is valid, so the failure comes from the reply and not from
        // validation.
        BackendServer.cut("requestaccountreport");
        assertEquals("Something went wrong. Please try again later.", sendAndAwait(screen));
    }
}
