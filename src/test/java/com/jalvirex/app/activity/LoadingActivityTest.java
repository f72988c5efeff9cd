package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoadingActivityTest extends AppTest {

    @Test
    public void unavailableReplyOffersRetryThatLoadsAgain() {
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
        okay();

        BackendServer.unavailable();
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        follow(TutorialActivity.class);
        assertTrue(prefs().getBoolean("LOADED", false));
        assertEquals("40054321", prefs().getString("accountIdentifier", ""));
    }
}
