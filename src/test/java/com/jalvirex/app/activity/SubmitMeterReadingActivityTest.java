/*
 * Robolectric tests of the meter reading form for one property, opened with a "PropertyIdentifier"
 * extra. form waits until the meter serial is filled in, and send types a reading, presses Send
 * and returns the reply message read through awaitAlert. The first test then opens MeterActivity
 * for the same property to find the new reading at the top of its history. The second test covers
 * the local blank check and a refusal from the server.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SubmitMeterReadingActivityTest extends AppTest {

    private SubmitMeterReadingActivity form(String propertyIdentifier) {
        Intent intent = new Intent(app, SubmitMeterReadingActivity.class).putExtra("PropertyIdentifier", propertyIdentifier);
        SubmitMeterReadingActivity form = Robolectric.buildActivity(SubmitMeterReadingActivity.class, intent).setup().get();
        // A non-empty serial marks the property's meter as loaded, so each test starts from a
        // complete form.
        await(() -> !((TextView) form.findViewById(R.id.meterserial)).getText().toString().isEmpty());
        return form;
    }

    /** Types the reading, presses Send and returns the message the app answers with. */
    private static String send(SubmitMeterReadingActivity form, String reading) {
        // Resetting first means awaitAlert can only see the dialog from this send, not one left by
        // the previous one.
        ShadowAlertDialog.reset();
        ((TextView) form.findViewById(R.id.meterreading)).setText(reading);
        form.findViewById(R.id.btnSend).performClick();
        return awaitAlert();
    }

    @Test
    public void submitsAReadingThatTheMeterHistoryThenShows() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        SubmitMeterReadingActivity form = form("P7001");
        assertEquals("EM-204518", ((TextView) form.findViewById(R.id.meterserial)).getText().toString());
        assertEquals("Thank you - your submission was successful.", send(form, "11600"));
        // A successful submission clears the reading field.
        assertEquals("", ((TextView) form.findViewById(R.id.meterreading)).getText().toString());

        ListView list = Robolectric.buildActivity(MeterActivity.class,
                new Intent(app, MeterActivity.class).putExtra("PropertyIdentifier", "P7001")).setup().get()
                .findViewById(R.id.listviewmeterreading);
        // Six rows with the new reading included, newest at position 0.
        await(() -> list.getCount() == 6);
        View newest = laidOutRow(list, 0);
        assertEquals("Customer Reading", ((TextView) newest.findViewById(R.id.eventtype)).getText().toString());
        assertEquals("Reading: 11600", ((TextView) newest.findViewById(R.id.reading)).getText().toString());
        // The consumption shown belongs to the new entry, so 11600 must have been stored against
        // this meter.
        assertEquals("Consumption: 145 kWh", ((TextView) newest.findViewById(R.id.consumption)).getText().toString());
    }

    @Test
    public void blankReadingIsRefusedAndALowerOneGetsTheServersReason() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        SubmitMeterReadingActivity form = form("P7002");
        // Spaces alone count as blank and are refused before any request.
        assertEquals("Please enter Meter Reading.", send(form, "   "));
        // 4900 is below the last reading of 4905, so the server refuses it and quotes that figure.
        assertEquals("The reading cannot be lower than the last reading of 4905.", send(form, "4900"));
        // A refused reading stays in the field for correction, unlike the cleared field after a
        // success.
        assertEquals("4900", ((TextView) form.findViewById(R.id.meterreading)).getText().toString());
    }
}
