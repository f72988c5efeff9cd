/*
 * Tests the account alias screen: loaded details, saving an alias and reference and reading them
 * back, rejecting an alias that is too long, logging out when a save finds the session ended, and
 * reporting replies that are cut short. Every test first signs in, then opens the screen with
 * open(), which waits for the details to load before any field is read or typed into.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChangeAccountAliasActivityTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the screen and waits for the account's details to load. */
    private static ChangeAccountAliasActivity open() {
        ChangeAccountAliasActivity screen = Robolectric.buildActivity(ChangeAccountAliasActivity.class).setup().get();
        // The tax number is filled only once the details reply has arrived, so it is used as the
        // sign that loading is done.
        await(() -> !text(screen, R.id.taxno).isEmpty());
        return screen;
    }

    @Test
    public void detailsAreShownAndSavedAliasComesBackOnReload() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        // The second of the customer's accounts is chosen, whose alias is empty and whose
        // reference is set.
        prefs().edit().putString("ACTIVEACCESSIBLEACCOUNTS", "40067890").commit();
        ChangeAccountAliasActivity screen = open();
        assertEquals("50-1234567", text(screen, R.id.taxno));
        assertEquals("2019/04411", text(screen, R.id.companyno));
        assertEquals("", text(screen, R.id.nickname));
        assertEquals("PO-7781", text(screen, R.id.additionalreference));

        ((TextView) screen.findViewById(R.id.nickname)).setText(" Crafts shop ");
        ((TextView) screen.findViewById(R.id.additionalreference)).setText("PO-9000");
        screen.findViewById(R.id.btnSaveChanges).performClick();
        assertEquals("Thank you - your changes have been saved.", awaitAlert());

        // A new screen loads from the server again, so the values seen here are the saved ones,
        // with the alias's outer spaces removed.
        screen = open();
        assertEquals("Crafts shop", text(screen, R.id.nickname));
        assertEquals("PO-9000", text(screen, R.id.additionalreference));
    }

    @Test
    public void aBadAliasIsNamedAndAnExpiredSaveLogsOut() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        ChangeAccountAliasActivity screen = open();
        assertEquals("Home", text(screen, R.id.nickname));
        ((TextView) screen.findViewById(R.id.nickname)).setText("A very long alias for the house on Waimanu Road");
        screen.findViewById(R.id.btnSaveChanges).performClick();
        assertEquals("The alias can be at most 40 characters.", awaitAlert());

        // The screen stays open while the server is reset, so the next save is sent with the old
        // session and is expected to lead to LoginActivity with the token cleared.
        BackendServer.reset();
        screen.findViewById(R.id.btnSaveChanges).performClick();
        follow(LoginActivity.class);
        assertEquals("", prefs().getString("token", ""));
    }

    @Test
    public void repliesCutShortAreReported() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        ChangeAccountAliasActivity screen = open();
        // Both the details reply and the save reply are cut short; the save is checked first on
        // the screen already loaded, then a new screen checks the load.
        BackendServer.cut("accountlias", "changeaccountalias");
        screen.findViewById(R.id.btnSaveChanges).performClick();
        assertEquals("Something went wrong. Please try again later.", awaitAlert());
        okay();
        Robolectric.buildActivity(ChangeAccountAliasActivity.class).setup();
        assertEquals("Something went wrong. Please try again later.", awaitAlert());
    }
}
