/*
 * Drives the saved-places list and its place picker under Robolectric, with Geocoder shadowed by
 * FijiGeocoder so a typed town name resolves to fixed coordinates. addPlace walks the whole add
 * path: the list's Add opens the picker, a search fills the selected address, and the picker's Add
 * stores it. The list is then paused and resumed, and the test waits for one more row. The tests
 * cover the empty-search prompt, removal after a confirmation, a storage failure, the five-place
 * cap, and stored places deciding which geo-tagged pushes are shown.
 */
package com.jalvirex.app.activity.nologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import app.util.WafDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Registers the shadow for every test in this class, so the listener form of
 * Geocoder.getFromLocationName is answered by FijiGeocoder.
 */
@Config(shadows = LocationListActivityTest.FijiGeocoder.class)
public class LocationListActivityTest extends AppTest {

    /** The device's geocoder, absent here, answering for a few towns in Fiji. */
    @Implements(Geocoder.class)
    public static class FijiGeocoder {
        /**
         * Holds latitude then longitude for each town. Five towns are exactly enough for
         * atMostFivePlaces to fill the list.
         */
        private static final Map<String, double[]> TOWNS = Map.of("Suva", new double[] {-18.1416, 178.4419},
                "Nadi", new double[] {-17.7765, 177.4356}, "Lautoka", new double[] {-17.6169, 177.4502},
                "Labasa", new double[] {-16.4167, 179.3833}, "Levuka", new double[] {-17.6833, 178.8333});

        @Implementation
        protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            if (TOWNS.containsKey(name)) {
                Address town = new Address(Locale.ENGLISH);
                // This line is what the list's address column is expected to show, as in "Suva,
                // Fiji" in the first test.
                town.setAddressLine(0, name + ", Fiji");
                town.setCountryCode("FJ");
                town.setLatitude(TOWNS.get(name)[0]);
                town.setLongitude(TOWNS.get(name)[1]);
                found.add(town);
            }
            listener.onGeocode(found);
        }
    }

    /**
     * Renders every adapter row and joins its address and coordinates texts with a space. This
     * gives strings such as "Suva, Fiji -18.1416,178.4419", which the tests compare whole.
     */
    private static List<String> rows(LocationListActivity screen) {
        ListView list = screen.findViewById(R.id.listviewlocations);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.address)).getText() + " " + ((TextView) row.findViewById(R.id.cordinates)).getText());
        }
        return rows;
    }

    /** Waits for a shown dialog of the screens' AlertDialog kind. */
    private static AlertDialog dialog(String message) {
        // The latest dialog may still be an earlier one, or may not be showing yet, so this polls
        // until an AlertDialog is showing before it reads the message.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return (AlertDialog) dialog;
    }

    /** Add, then in the picker search the town and add it; back on the list once it has reloaded. */
    private void addPlace(ActivityController<LocationListActivity> list, String town) {
        // The row count is taken first so the final wait can tell that the reload added exactly
        // one row.
        int before = rows(list.get()).size();
        list.get().findViewById(R.id.btnAdd).performClick();
        LocationPickerActivity picker = follow(LocationPickerActivity.class);
        // The autocomplete fragment's view is used directly as the search box. The wait afterwards
        // holds until selectedAddress has text, which is when the picker's Add has a place to
        // store.
        EditText search = (EditText) picker.getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment).getView();
        search.setText(town);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> ((TextView) picker.findViewById(R.id.selectedAddress)).length() > 0);
        picker.findViewById(R.id.btnAdd).performClick();
        assertEquals("Place added.", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
        // Pausing and resuming brings the list back to the foreground as returning from the picker
        // would. The wait below expects the new row to appear afterwards.
        list.pause().resume();
        await(() -> rows(list.get()).size() == before + 1);
    }

    @Test
    public void aPlaceFoundThroughThePickerIsListedAndRemovedAfterTheQuestion() {
        ActivityController<LocationListActivity> list = Robolectric.buildActivity(LocationListActivity.class).setup();
        list.get().findViewById(R.id.btnAdd).performClick();
        LocationPickerActivity picker = follow(LocationPickerActivity.class);
        // Add with no search made must show the prompt. The picker is then finished by hand, so
        // the next addPlace starts from the list again.
        picker.findViewById(R.id.btnAdd).performClick();
        dialog("Please search and select a Place.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        picker.finish();

        addPlace(list, "Suva");
        assertEquals(List.of("Suva, Fiji -18.1416,178.4419"), rows(list.get()));

        ListView places = list.get().findViewById(R.id.listviewlocations);
        places.getAdapter().getView(0, null, places).findViewById(R.id.delete).performClick();
        // Cancelling with the negative button must keep the row. Idling the main looper runs any
        // queued work, so a wrong removal would show in the count.
        dialog("Are you sure you want to remove this place?").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(list.get()).size());
        places.getAdapter().getView(0, null, places).findViewById(R.id.delete).performClick();
        // Confirming removes the row, but not necessarily at once, so the test waits for an empty
        // list before checking the toast.
        dialog("Are you sure you want to remove this place?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rows(list.get()).isEmpty());
        assertEquals("Place removed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlaceThatCannotBeStoredIsReportedAndTheSpinnerCloses() {
        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class).setup().get();
        EditText search = (EditText) picker.getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment).getView();
        search.setText("Suva");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> ((TextView) picker.findViewById(R.id.selectedAddress)).length() > 0);
        // The database is recreated and WAFMYLOCATIONS is dropped so the picker's save fails. The
        // test then checks the error toast and that the latest dialog is no longer showing.
        new WafDatabase(app).recreate();
        try (SQLiteDatabase waf = app.openOrCreateDatabase("waf.db", 0, null)) {
            waf.execSQL("DROP TABLE WAFMYLOCATIONS");
        }
        picker.findViewById(R.id.btnAdd).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Something went wrong. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void atMostFivePlaces() {
        ActivityController<LocationListActivity> list = Robolectric.buildActivity(LocationListActivity.class).setup();
        for (String town : List.of("Suva", "Nadi", "Lautoka", "Labasa", "Levuka")) addPlace(list, town);
        // Suva, Nadi, Lautoka, Labasa and Levuka fill the list. A sixth Add must show the limit
        // dialog and start no activity.
        list.get().findViewById(R.id.btnAdd).performClick();
        dialog("You can add maximum of 5 places only.");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void savedPlacesFeedTheGeofence() {
        // A geo alert centred roughly 270 m from Suva's stored point (-18.1416, 178.4419), with a
        // 1000 m radius.
        String[] nearSuva = {"title", "Water cut", "message", "No water in Toorak until 4pm.", "type", "Alert",
                "geo", "yes", "latitude", "-18.1400", "longitude", "178.4400", "radius", "1000", "accountnumber", "999"};
        // With no saved place, this same alert must give no notification.
        assertNull(push(nearSuva));

        addPlace(Robolectric.buildActivity(LocationListActivity.class).setup(), "Suva");
        assertNotNull(push(nearSuva));
        // Centred on Nadi, over 100 km from Suva, so it lies outside the radius around the only
        // saved place.
        assertNull(push("title", "Water cut", "message", "No water in Namaka until 4pm.", "type", "Alert",
                "geo", "yes", "latitude", "-17.7765", "longitude", "177.4356", "radius", "1000", "accountnumber", "999"));
        // The same point as nearSuva but without a radius, which must also give no notification.
        assertNull(push("title", "Water cut", "message", "No water in Toorak until 4pm.", "type", "Alert",
                "geo", "yes", "latitude", "-18.1400", "longitude", "178.4400", "accountnumber", "999"));
    }
}
