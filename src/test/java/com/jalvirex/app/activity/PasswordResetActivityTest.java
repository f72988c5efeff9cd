/*
 * Tests the forgot-password screen reached from login. The email and account number are sent when
 * continue is pressed. A match shows a confirmation and closes the screen, while blank or
 * mismatched details keep it open with the typed values. Two more tests cover a reply cut short
 * and a reply that arrives after its screen was destroyed, which must add no dialog.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.widget.EditText;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PasswordResetActivityTest extends AppTest {

    private PasswordResetActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnForgotPassword).performClick();
        return follow(PasswordResetActivity.class);
    }

    private void send(PasswordResetActivity reset, String email, String account) {
        ((EditText) reset.findViewById(R.id.emailaddress)).setText(email);
        ((EditText) reset.findViewById(R.id.accountnumber)).setText(account);
        reset.findViewById(R.id.btnContinue).performClick();
    }

    @Test
    public void matchingDetailsSendTheResetAndClose() {
        PasswordResetActivity reset = open();
        // The email has surrounding spaces and different capitals, yet the request still succeeds
        // and the screen closes.
        send(reset, " Sera.Naivalu@example.com ", "40067890");
        assertEquals("Vinaka - we've sent you an email. Please check your email and follow the instructions.", awaitAlert());
        okay();
        assertTrue(reset.isFinishing());
    }

    @Test
    public void blankOrMismatchedDetailsKeepTheScreen() {
        PasswordResetActivity reset = open();
        // An account number of a single space counts as blank and is reported with a toast.
        send(reset, "sera.naivalu@example.com", " ");
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());

        // An account number that does not belong to this email is refused by the server.
        send(reset, "sera.naivalu@example.com", "40054321");
        assertEquals("These details do not match our records - please try again.", awaitAlert());
        okay();
        assertFalse(reset.isFinishing());
        // The mismatch leaves the typed account number in place for correction.
        assertEquals("40054321", ((EditText) reset.findViewById(R.id.accountnumber)).getText().toString());
    }

    @Test
    public void aReplyCutShortIsReported() {
        // The forgotpassword reply is cut short before the screen is opened, so the first send
        // gets it.
        BackendServer.cut("forgotpassword");
        send(open(), "sera.naivalu@example.com", "40067890");
        assertEquals("Something went wrong. Please try again later.", awaitAlert());
    }

    @Test
    public void aReplyToAClosedScreenShowsNothing() {
        ActivityController<PasswordResetActivity> closed = Robolectric.buildActivity(PasswordResetActivity.class).setup();
        synchronized (BackendServer.class) { // the server (held) answers once the screen is gone
            send(closed.get(), "sera.naivalu@example.com", "40054321");
            // The screen is destroyed while the monitor is still held, so the server can only
            // answer after the screen is gone.
            closed.pause().stop().destroy();
        }
        send(open(), "sera.naivalu@example.com", "40067890");
        assertEquals("Vinaka - we've sent you an email. Please check your email and follow the instructions.", awaitAlert());
        // Progress dialogs are left out of the count. The single remaining dialog is the second
        // screen's confirmation, so the reply to the destroyed screen showed nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).count());
    }
}
