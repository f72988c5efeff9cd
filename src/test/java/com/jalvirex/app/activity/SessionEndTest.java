/*
 * Robolectric tests of session ends: an expired server session, a missing LOGIN preference and the
 * account screen's logout button. Each must open LoginActivity and leave only two preferences.
 * signIn stores ALERTS and PERMISSIONREQUEST as true before signing in, and assertWiped checks
 * that those two keys, still true, are all that remain.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import backend.BackendServer;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SessionEndTest extends AppTest {

    private void signIn() {
        prefs().edit().putBoolean("ALERTS", true).putBoolean("PERMISSIONREQUEST", true).commit();
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
    }

    private void assertWiped() {
        // Comparing the whole key set catches any leftover entry, not only ones named here.
        assertEquals(Set.of("ALERTS", "PERMISSIONREQUEST"), prefs().getAll().keySet());
        assertTrue(prefs().getBoolean("ALERTS", false) && prefs().getBoolean("PERMISSIONREQUEST", false));
    }

    @Test
    public void expiredReplyOrMissingLoginWipesAndOpensLogin() {
        signIn();
        // The reset comes before LoadingActivity starts, so its first request finds the session
        // gone.
        BackendServer.reset();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        follow(LoginActivity.class);
        assertEquals("Please login again", ShadowToast.getTextOfLatestToast());
        assertWiped();

        signIn();
        // Only the stored login is removed and the server is untouched, so HomeActivity has to act
        // on the missing preference alone.
        prefs().edit().remove("LOGIN").commit();
        Robolectric.buildActivity(HomeActivity.class).setup();
        started(LoginActivity.class);
        assertWiped();
    }

    @Test
    public void logOutFromAccountWipesAndOpensLogin() {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Reaches the account screen through the home menu item rather than building it directly.
        shadowOf(home).clickMenuItem(R.id.account);
        AccountActivity account = follow(AccountActivity.class);
        assertEquals("Sera Naivalu", ((TextView) account.findViewById(R.id.customername)).getText().toString());
        assertEquals("sera.naivalu@example.com", ((TextView) account.findViewById(R.id.emailaddress)).getText().toString());
        assertEquals("40012345", ((TextView) account.findViewById(R.id.accountidentifier)).getText().toString());

        account.findViewById(R.id.btnLogout).performClick();
        started(LoginActivity.class);
        assertWiped();
    }
}
