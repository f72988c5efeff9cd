/*
 * Follows the splash screen's routing. On a first run, the permission answer leads to the
 * saved-places list, then to login, whose Skip opens landing. A returning user's stored LOGIN and
 * USERID, or LOADED and PERMISSIONREQUEST, route to loading or to landing instead.
 */
package com.jalvirex.app.activity.nologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;
import com.jalvirex.app.activity.LoadingActivity;
import com.jalvirex.app.activity.LoginActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SplashActivityTest extends AppTest {

    @Test
    public void firstRunLeadsThroughMyPlacesAndLoginToLanding() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Every requested permission is denied. The test still expects PERMISSIONREQUEST to be
        // stored true, so a denial counts as having asked.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertTrue(prefs().getBoolean("PERMISSIONREQUEST", false));

        LocationListActivity places = follow(LocationListActivity.class);
        // On this first-run path, neither the home menu item nor Back may close the places list;
        // only Continue moves on.
        shadowOf(places).clickMenuItem(android.R.id.home);
        places.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        places.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(places.isFinishing());

        places.findViewById(R.id.btnContinue).performClick();
        LoginActivity login = follow(LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnSkip).getVisibility());
        login.findViewById(R.id.btnSkip).performClick();
        follow(LandingActivity.class);
    }

    @Test
    public void returningUserIsRoutedByLoginAndLoaded() {
        // A signed-in user with an id is expected to go to loading.
        prefs().edit().putBoolean("LOGIN", true).putString("USERID", "C1001").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        started(LoadingActivity.class);

        // With the id cleared but LOADED and PERMISSIONREQUEST set, splash must go straight to
        // landing.
        prefs().edit().putString("USERID", "").putBoolean("LOADED", true).putBoolean("PERMISSIONREQUEST", true).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        started(LandingActivity.class);
    }
}
