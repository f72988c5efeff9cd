/*
 * Tests the contact details screen: the loaded name, e-mail and three phone numbers, saving edited
 * values and reading them back, rejecting a badly formed phone number and a blank preferred name,
 * and reporting replies that are cut short. Each test signs in, then uses open(), which waits
 * until the preferred name has loaded, before reading or typing.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChangeContactDetailsActivityTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** Opens the screen and waits for its details to load. */
    private static ChangeContactDetailsActivity open() {
        ChangeContactDetailsActivity screen = Robolectric.buildActivity(ChangeContactDetailsActivity.class).setup().get();
        await(() -> !text(screen, R.id.preferredname).isEmpty());
        return screen;
    }

    @Test
    public void detailsAreShownAndSavedValuesComeBackOnReload() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        ChangeContactDetailsActivity screen = open();
        assertEquals("Sera Naivalu", text(screen, R.id.customername));
        assertEquals("sera.naivalu@example.com", text(screen, R.id.emailaddress));
        assertEquals("Sera", text(screen, R.id.preferredname));
        // The three phone fields are joined with spaces into one string, so a single assertion
        // covers all three.
        assertEquals("3301234 9271234 3312345", text(screen, R.id.homephone) + " " + text(screen, R.id.mobilephone)
                + " " + text(screen, R.id.workphone));

        // Outer spaces are typed around the preferred name to check that they are trimmed when
        // saved.
        type(screen, R.id.preferredname, " Sera N. ");
        type(screen, R.id.mobilephone, "+679 927 0000");
        // The work phone is cleared to check that an empty number is accepted and saved.
        type(screen, R.id.workphone, "");
        screen.findViewById(R.id.btnSaveChanges).performClick();
        assertEquals("Thank you - your changes have been saved.", awaitAlert());

        screen = open();
        assertEquals("Sera N.", text(screen, R.id.preferredname));
        // The trailing space comes from the join: the saved work phone is empty, and the mobile
        // number keeps its plus sign and spaces.
        assertEquals("3301234 +679 927 0000 ", text(screen, R.id.homephone) + " " + text(screen, R.id.mobilephone)
                + " " + text(screen, R.id.workphone));
    }

    @Test
    public void aBadPhoneIsNamedAndABlankPreferredNameIsRefused() {
        signInAndLoad("tomasi.vatu@example.com", "Tomasi#2025");
        ChangeContactDetailsActivity screen = open();
        // Letters in the home number make the save fail with a message that names the home phone
        // field.
        type(screen, R.id.homephone, "3301234 ext 5");
        screen.findViewById(R.id.btnSaveChanges).performClick();
        assertEquals("Please enter a valid home phone number.", awaitAlert());

        // The home number is still invalid here, yet the message is about the preferred name, so a
        // blank name is reported before the phone check.
        type(screen, R.id.preferredname, "  ");
        screen.findViewById(R.id.btnSaveChanges).performClick();
        assertEquals("Please note Preferred Name is mandatory.", awaitAlert());
        okay();
        // A refused save leaves the screen open and the typed text unchanged, while a newly opened
        // screen still shows the stored preferred name, so nothing was saved.
        assertFalse(screen.isFinishing());
        assertEquals("3301234 ext 5", text(screen, R.id.homephone));
        assertEquals("Tom", text(open(), R.id.preferredname));
    }

    @Test
    public void repliesCutShortAreReported() {
        signInAndLoad("tomasi.vatu@example.com", "Tomasi#2025");
        ChangeContactDetailsActivity screen = open();
        // Both the details reply and the save reply are cut short; the save is checked on the
        // loaded screen, then a new screen checks the load.
        BackendServer.cut("customerdetails", "changecustomerdetails");
        screen.findViewById(R.id.btnSaveChanges).performClick();
        assertEquals("Something went wrong. Please try again later.", awaitAlert());
        okay();
        Robolectric.buildActivity(ChangeContactDetailsActivity.class).setup();
        assertEquals("Something went wrong. Please try again later.", awaitAlert());
    }
}
