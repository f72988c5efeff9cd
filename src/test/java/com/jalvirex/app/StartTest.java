/*
 * Checks where start-up leads and that each activity in the manifest can be created by itself: one
 * test sets the stored sign-in flags and expects SplashActivity to open HomeActivity, and the
 * other builds every declared activity in turn.
 */
package com.jalvirex.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jalvirex.app.activity.HomeActivity;
import com.jalvirex.app.activity.nologin.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void signedInLoadedUserOpensHome() {
        prefs().edit().putBoolean("LOGIN", true).putString("USERID", "C1001").putBoolean("LOADED", true).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        started(HomeActivity.class);
    }

    @Test
    public void everyActivityOpensOnItsOwn() throws Exception {
        // The activities come from the package's own manifest, so a newly declared screen is
        // covered without editing this test.
        for (ActivityInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // Each screen gets no extras, and idling the main looper runs the work it posts; the
            // test fails only if something throws.
            Robolectric.buildActivity(Class.forName(info.name).asSubclass(android.app.Activity.class)).setup();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
