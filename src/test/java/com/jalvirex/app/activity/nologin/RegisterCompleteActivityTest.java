/*
 * Tests completing a registration from a link token against backend.BackendServer. The token is
 * passed as an intent extra, the screen prefills the customer's name and phones, and a submit
 * completes registration. Afterwards the new password must sign in. Further tests check the
 * screen's own field checks, and how an empty, unknown or unavailable link is reported before the
 * app returns to the splash screen.
 */
package com.jalvirex.app.activity.nologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;
import com.jalvirex.app.activity.LoadingActivity;
import com.jalvirex.app.activity.LoginActivity;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterCompleteActivityTest extends AppTest {

    /**
     * The token travels as the "token" extra. The last test passes an empty string here unchanged.
     */
    private RegisterCompleteActivity open(String token) {
        Intent intent = new Intent(app, RegisterCompleteActivity.class).putExtra("token", token);
        return Robolectric.buildActivity(RegisterCompleteActivity.class, intent).setup().get();
    }

    private static EditText field(RegisterCompleteActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void registrationPrefillsCompletesAndTheCustomerLogsIn() {
        RegisterCompleteActivity register = open("REGLV2025K");
        // The prefill comes from the server, so the test waits for the preferred name before
        // reading the phone fields.
        await(() -> field(register, R.id.preferedname).getText().toString().equals("Litia"));
        assertEquals("3387654", field(register, R.id.homephonenumber).getText().toString());
        assertEquals("9123456", field(register, R.id.mobilephonenumber).getText().toString());

        field(register, R.id.password).setText("Litia#2025");
        field(register, R.id.confirmpassword).setText("Litia#2025");
        register.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Registration was completed successfully. You can now login on the app with your new account.",
                awaitAlert());
        okay();
        started(SplashActivity.class);
        // BackendServer logs each request's path and query string. This checks that the password
        // never travels in a URL, since form bodies are not logged.
        for (String request : BackendServer.requests()) assertFalse(request, request.contains("password"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailaddress)).setText("litia.vatu@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("Litia#2025");
        login.findViewById(R.id.btnLogin).performClick();
        follow(LoadingActivity.class);
        // After loading, this preference is expected to hold the customer's account 40054321.
        assertEquals("40054321", prefs().getString("ACTIVEACCESSIBLEACCOUNTS", ""));

        // BackendServer marks the registration used when it completes, so reopening the same token
        // must report expiry.
        open("REGLV2025K");
        assertEquals("The registration link has expired.", awaitAlert());
    }

    @Test
    public void registrationChecksItsFields() {
        RegisterCompleteActivity register = open("REGLV2025K");
        await(() -> field(register, R.id.preferedname).getText().toString().equals("Litia"));
        // Each row holds the preferred name, home, mobile, work, password and confirm-password
        // values in the order of ids, then the expected toast. For example, row two has only blank
        // phone fields, so the phone-number check is the one that fires.
        String[][] cases = {
            {" ", "1", "", "", "a", "a", "Please enter your preferred name."},
            {"Litia", " ", "", " ", "a", "a", "Please enter at least one phone number."},
            {"Litia", "", "", "1", "a", " ", "Please fill in password."},
            {"Litia", "", "1", "", "a", "b", "Password and confirm password do not match."}};
        int[] ids = {R.id.preferedname, R.id.homephonenumber, R.id.mobilephonenumber, R.id.workphonenumber,
                R.id.password, R.id.confirmpassword};
        for (String[] c : cases) {
            for (int i = 0; i < ids.length; i++) field(register, ids[i]).setText(c[i]);
            register.findViewById(R.id.btnSubmit).performClick();
            assertEquals(c[6], ShadowToast.getTextOfLatestToast());
        }
        // None of the rejected submissions may close the screen.
        assertFalse(register.isFinishing());
    }

    @Test
    public void emptyUnknownOrUnavailableLinkEndsAtSplash() {
        open("");
        assertEquals("The registration link has expired.", awaitAlert());
        okay();
        started(SplashActivity.class);

        open("NOSUCHLINK");
        assertEquals("The registration link has expired.", awaitAlert());

        // Only register3, the call that checks the link, is made unavailable, so the outage is met
        // on opening the screen.
        BackendServer.unavailable("register3");
        open("REGLV2025K");
        assertEquals("This app this currently unavailable. Please try again later.", awaitAlert());
        // After the outage message, no progress dialog may be left showing.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown instanceof ProgressDialog && shown.isShowing());
    }
}
