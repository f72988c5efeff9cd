/*
 * Checks which pushed messages the messaging service turns into notifications, and when a new
 * device token reaches the server. A message needs a title, message, type and geo. An alert bound
 * to a real account notifies only a signed-in, loaded user who holds that account. Tokens are
 * registered against the session only while LOADED is true.
 */
package com.jalvirex.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.activity.MessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CloudMessagingServiceTest extends AppTest {

    private static String[] alert(String type, String accountNumber) {
        return new String[] {"title", "Meter access", "message", "Please unlock your gate on Monday.", "type", type,
                "geo", "no", "accountnumber", accountNumber};
    }

    @Test
    public void aMessageLackingTitleMessageTypeOrGeoIsDropped() {
        String[] full = alert("Alert", "999");
        // Drops each of the first four key-value pairs in turn, at indices 0, 2, 4 and 6 (title,
        // message, type, geo), and always keeps accountnumber. For example, drop 4 removes "type"
        // and "Alert".
        for (int drop = 0; drop < 8; drop += 2) {
            String[] lacking = new String[full.length - 2];
            for (int i = 0, j = 0; i < full.length; i += 2) {
                if (i == drop) continue;
                lacking[j++] = full[i];
                lacking[j++] = full[i + 1];
            }
            assertNull(full[drop], push(lacking));
        }
        assertNotNull(push(full));
    }

    @Test
    public void anAccountMessageReachesOnlyALoadedSignedInUserWithThatAccount() {
        // With nobody signed in, news with no account and an alert for 999 still notify, but an
        // alert for a real account does not.
        assertNotNull(push(alert("News", "")));
        assertNotNull(push(alert("Alert", "999")));
        assertNull(push(alert("Alert", "40054321")));

        // The signing-in user's own account replaces the previous user's, before Switch Account is opened.
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        signInAndLoad("tomasi.vatu@example.com", "Tomasi#2025");
        Notification shown = push(alert("Alert", "40054321"));
        assertEquals(MessageActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNull(push(alert("Alert", "40012345")));
        // Another type is shown as an alert, under the same rule.
        assertNotNull(push(alert("Reminder", "40054321")));
        assertNull(push(alert("Reminder", "40012345")));

        // Clearing LOADED alone must stop the account alert that notified just before.
        prefs().edit().putBoolean("LOADED", false).commit();
        assertNull(push(alert("Alert", "40054321")));
    }

    @Test
    public void aNewTokenGoesToTheServerOnlyForALoadedUser() throws InterruptedException {
        signInAndLoad("tomasi.vatu@example.com", "Tomasi#2025");
        // The session token stored at sign-in is the key under which BackendServer records the
        // device's registration.
        String session = prefs().getString("token", "");
        CloudMessagingService service = Robolectric.buildService(CloudMessagingService.class).create().get();
        service.onNewToken("device-token-1");
        await(() -> "device-token-1".equals(backend.BackendServer.registration(session)));

        prefs().edit().putBoolean("LOADED", false).commit();
        service.onNewToken("device-token-2");
        // Success here means nothing arrives, so a fixed wait is used. The earlier registration
        // must still stand afterwards.
        Thread.sleep(1500);
        assertEquals("device-token-1", backend.BackendServer.registration(session));
    }
}
