/*
 * Exercises the login screen end to end. A good login passes through loading and the tutorial to
 * the home screen, and the test then checks home's labels, the flags saved in shared preferences,
 * and the row counts the load wrote into the waf.db SQLite database. A second test covers a blank
 * password, a wrong password and an unavailable login endpoint, each of which leaves the user on
 * the login screen with LOGIN unset.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    /**
     * Returns the same login screen so a test can press its button again under different server
     * conditions.
     */
    private LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailaddress)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void loginLoadsTheAccountAndOpensHome() {
        logIn("sera.naivalu@example.com", "Sera#2025");
        // Each follow moves one screen along. The order loading, tutorial, home is the path this
        // login is expected to take.
        follow(LoadingActivity.class);
        follow(TutorialActivity.class);
        HomeActivity home = follow(HomeActivity.class);

        assertEquals("Sera Naivalu", ((TextView) home.findViewById(R.id.customername)).getText().toString());
        assertEquals("Account# 40012345", ((TextView) home.findViewById(R.id.accountidentifier)).getText().toString());
        assertEquals("$176.90", ((TextView) home.findViewById(R.id.laststatement)).getText().toString());
        assertEquals("15 Jan 2025", ((TextView) home.findViewById(R.id.laststatementdate)).getText().toString());

        assertEquals("C1001", prefs().getString("USERID", ""));
        assertTrue(prefs().getBoolean("MULTIPLEACCOUNT", false));
        assertTrue(prefs().getBoolean("LOADED", false));
        assertFalse(prefs().getString("lastupdate", "").isEmpty());
        // Thirteen menu flags, each of which must be saved as true. Passing the flag as the
        // assertion message makes a failure name the missing one. The count matches the 13 WAFMENU
        // rows checked below.
        for (String flag : new String[] {"changestatementdelivery", "changecontactdetails", "changeaccountalias",
                "authorisedpeople", "transactionhistory", "upcomingpayments", "newconnection", "moveproperty",
                "enterelectricityreading", "viewrecentrequests", "accountenquiry", "requestreports", "accountsurvey"}) {
            assertTrue(flag, prefs().getBoolean(flag, false));
        }
        // Opened read-only at the app's own database path, so the counts are read without changing
        // the app's data.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("waf.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "WAFRECENTSTATEMENTS"));
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "WAFPROPERTIES"));
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "WAFSERVICES"));
        assertEquals(13, DatabaseUtils.queryNumEntries(db, "WAFMENU"));
        db.close();
    }

    @Test
    public void wrongPasswordBlankFieldOrUnavailableServerStaysOnLogin() {
        // A password made only of spaces counts as blank and is reported with a toast, not sent to
        // the server.
        logIn("sera.naivalu@example.com", "   ");
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());

        // Differs from the working password only in the case of its first letter, so the password
        // check is case-sensitive.
        LoginActivity login = logIn("sera.naivalu@example.com", "sera#2025");
        assertEquals("The email address or password is incorrect.", awaitAlert());
        okay();
        // The same screen is reused after the alert is dismissed, with only the login endpoint
        // made unavailable.
        BackendServer.unavailable("login");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Something went wrong. Please try again later.", awaitAlert());
        // After both failures the screen is still open and the LOGIN preference was never set.
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean("LOGIN", false));
    }
}
