/*
 * Drives the join-us request form with Robolectric. The form is reached from the login screen's
 * join button, its fields are filled, a date is chosen through the material date picker dialog,
 * and then send is pressed. Each test calls the helpers in the same order (open, fill, pickDate,
 * then send) and reads the outcome back as an alert or a toast. The cases are a successful request
 * that clears the form and ends at the splash screen, the situation and required-field checks, an
 * email the form rejects, and a reply cut short by BackendServer.cut.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;
import com.jalvirex.app.activity.nologin.SplashActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import backend.BackendServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class JoinUsActivityTest extends AppTest {

    /**
     * Starts at the login screen and clicks its join button, so the form is reached the way a user
     * gets to it. follow hands back the JoinUsActivity that the click started.
     */
    private JoinUsActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnJoinUs).performClick();
        return follow(JoinUsActivity.class);
    }

    /** Fills every field but the date, business name left blank. */
    private static void fill(JoinUsActivity joinUs, String email) {
        ((RadioButton) joinUs.findViewById(R.id.situationreturning)).setChecked(true);
        // ids and values are parallel arrays: the value at index i goes into the field at index i.
        // Adding a field means adding to both arrays at the same position.
        int[] ids = {R.id.fullname, R.id.addressforsupply, R.id.emailaddress, R.id.contactphonenumber,
                R.id.propertyidentifier, R.id.additionalinformation};
        // The email is the only value taken from the caller, so a test can pass a malformed
        // address such as one with no part after the domain name.
        String[] values = {"Mere Tora", "9 Vitogo Parade, Lautoka", email, "9270081", "P7081", "Moving in"};
        for (int i = 0; i < ids.length; i++) ((EditText) joinUs.findViewById(ids[i])).setText(values[i]);
    }

    /** Picks the date ten days ahead in the date picker and returns it as the field shows it. */
    private static String pickDate(JoinUsActivity joinUs) {
        // Clicking the date field opens the picker. Idling the main looper lets the dialog
        // fragment attach before it is looked up by its "Datepickerdialog" tag.
        joinUs.findViewById(R.id.daterequired).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) joinUs.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // Ten days after today, so the chosen date always lies in the future. Calendar.add rolls
        // the month and year over, so a date late in December moves into January of the next year.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 10);
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Pressing OK hands the chosen day to the form's listener. The second idle lets that
        // callback run before the field is read.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Uses the same dd/MM/yyyy pattern the field is expected to show, zero-padding the day and
        // month, so the fourth day of January comes out as 04/01 followed by the four-digit year.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(day.getTime());
    }

    @Test
    public void joinUsRequestIsSentForReview() {
        JoinUsActivity joinUs = open();
        fill(joinUs, "mere.tora@example.com");
        String date = pickDate(joinUs);
        // Confirms the picker's callback wrote the chosen date back into the field.
        assertEquals(date, ((EditText) joinUs.findViewById(R.id.daterequired)).getText().toString());

        joinUs.findViewById(R.id.btnSend).performClick();
        assertEquals("Your request has been sent to our team for review and action.", awaitAlert());
        // The full name is already empty while the success alert is still up, so the form is
        // cleared before the user acknowledges the alert.
        assertEquals("", ((EditText) joinUs.findViewById(R.id.fullname)).getText().toString());
        okay();
        started(SplashActivity.class);
    }

    @Test
    public void joinUsChecksSituationFieldsAndTheServersBadField() {
        JoinUsActivity joinUs = open();
        // An untouched form fails first on the Current Situation choice, and the failure is
        // reported as an alert rather than a toast.
        joinUs.findViewById(R.id.btnSend).performClick();
        assertEquals("Please select your Current Situation.", awaitAlert());
        okay();

        // With the situation and text fields set but no date, the required-field check reports
        // through a toast. Because a toast does not block, no okay() is needed before the next
        // send.
        fill(joinUs, "mere.tora@example");
        joinUs.findViewById(R.id.btnSend).performClick();
        assertEquals("Please fill in all required fields", ShadowToast.getTextOfLatestToast());

        // With the date set, the only fault left is the malformed email, and the alert names the
        // field it refers to.
        pickDate(joinUs);
        joinUs.findViewById(R.id.btnSend).performClick();
        assertEquals("Email address - Please enter a valid email address.", awaitAlert());
        okay();
        started(SplashActivity.class);
    }

    @Test
    public void aReplyCutShortIsReported() {
        JoinUsActivity joinUs = open();
        fill(joinUs, "mere.tora@example.com");
        pickDate(joinUs);
        // The joinus reply is cut short before sending. The screen must show the generic error
        // alert instead of the success message.
        BackendServer.cut("joinus");
        joinUs.findViewById(R.id.btnSend).performClick();
        assertEquals("Something went wrong. Please try again later.", awaitAlert());
    }
}
