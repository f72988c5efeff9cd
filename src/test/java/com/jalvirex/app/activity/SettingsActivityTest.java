/*
 * Robolectric test of the settings screen. The push notification switch starts from the ALERTS
 * preference, and turning it off writes false at once. Turning it back on leaves ALERTS false, so
 * a newly built settings screen shows the switch off. The My places button opens the location list
 * with firstrun false and closes settings.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;
import com.jalvirex.app.activity.nologin.LocationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsActivityTest extends AppTest {

    @Test
    public void alertsSwitchFollowsAlertsAndMyPlacesOpensTheList() {
        prefs().edit().putBoolean("ALERTS", true).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat alerts = settings.findViewById(R.id.pushNotification);
        assertTrue(alerts.isChecked());
        alerts.performClick();
        // The default is true, so false here means the key was written as false, not merely
        // absent.
        assertFalse(prefs().getBoolean("ALERTS", true));
        // On: ALERTS is set only once the subscription succeeds, which never happens without Play services.
        alerts.performClick();
        // Runs work posted when the switch is turned on before the switch and the preference are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alerts.isChecked());
        assertFalse(prefs().getBoolean("ALERTS", false));
        // A new screen reads ALERTS, which is still false, so its switch starts off even though
        // the first screen's switch shows on.
        assertFalse(((SwitchCompat) Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .findViewById(R.id.pushNotification)).isChecked());

        settings.findViewById(R.id.btnPlaces).performClick();
        // With a default of true, this passes only if the extra is present and set to false.
        assertFalse(started(LocationListActivity.class).getBooleanExtra("firstrun", true));
        assertTrue(settings.isFinishing());
    }
}
