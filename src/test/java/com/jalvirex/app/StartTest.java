package com.jalvirex.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jalvirex.app.activity.HomeActivity;
import com.jalvirex.app.activity.nologin.LandingActivity;
import com.jalvirex.app.activity.nologin.LocationListActivity;
import com.jalvirex.app.activity.nologin.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class StartTest extends AppTest {

    @Test
    public void firstRunAsksForLocationThenOpensMyPlaces() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        assertTrue(started(LocationListActivity.class).getBooleanExtra("firstrun", false));
        assertTrue(prefs().getBoolean("PERMISSIONREQUEST", false));
    }

    @Test
    public void signedInLoadedUserOpensHome() {
        prefs().edit().putBoolean("LOGIN", true).putString("USERID", "C1001").putBoolean("LOADED", true).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        started(HomeActivity.class);
    }

    @Test
    public void askedBeforeButSignedOutOpensLanding() {
        prefs().edit().putBoolean("PERMISSIONREQUEST", true).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        started(LandingActivity.class);
    }

    @Test
    public void everyActivityOpensOnItsOwn() throws Exception {
        for (ActivityInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Robolectric.buildActivity(Class.forName(info.name).asSubclass(android.app.Activity.class)).setup();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
