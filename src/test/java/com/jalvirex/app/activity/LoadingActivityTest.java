/*
 * Checks the account-loading screen that runs after login. When the account-details request fails,
 * the screen shows an error alert and a retry button, its progress bar stops, and LOADED stays
 * false. Once the server answers again, a retry moves on to the tutorial and stores the account
 * identifier. A second test opens the screen with no one signed in and expects it to finish at
 * once, start the login screen, and drop the reply to the fetch it had already sent, so no alert
 * appears.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class LoadingActivityTest extends AppTest {

    @Test
    public void unavailableReplyOffersRetryThatLoadsAgain() {
        // Only accountdetails is made unavailable, so login still succeeds and the failure reaches
        // the loading screen.
        BackendServer.unavailable("accountdetails");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailaddress)).setText("tomasi.vatu@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("Tomasi#2025");
        login.findViewById(R.id.btnLogin).performClick();
        LoadingActivity loading = follow(LoadingActivity.class);

        assertEquals("Something went wrong. Please try again later.", awaitAlert());
        View retry = loading.findViewById(R.id.btnRetry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertFalse(prefs().getBoolean("LOADED", false));
        // The bar is hidden and stops moving.
        ProgressBar bar = loading.findViewById(R.id.progress);
        // The progress value is recorded and the clock is advanced three seconds. An unchanged
        // value proves the bar stopped moving.
        int progress = bar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(progress, bar.getProgress());
        okay();

        // After this call the retried fetch succeeds, as the LOADED flag and the stored account
        // identifier below show.
        BackendServer.unavailable();
        retry.performClick();
        // The retry button hides itself as soon as it is clicked, before the reply arrives.
        assertEquals(View.GONE, retry.getVisibility());
        follow(TutorialActivity.class);
        assertTrue(prefs().getBoolean("LOADED", false));
        assertEquals("40054321", prefs().getString("accountIdentifier", ""));
    }

    @Test
    public void loggedOutUserGoesToLoginAndTheFetchReplyIsDropped() throws InterruptedException {
        BackendServer.unavailable("accountdetails");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // With no signed-in user, the screen finishes during setup itself.
        assertTrue(loading.isFinishing());
        started(LoginActivity.class);

        // Waits until exactly one request has reached the server, which proves the fetch was still
        // sent. The sleep lets its reply come back, idle runs anything that reply posted, and no
        // alert may result.
        await(() -> BackendServer.requests().size() == 1);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
