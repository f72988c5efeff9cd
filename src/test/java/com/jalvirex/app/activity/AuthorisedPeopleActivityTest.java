/*
 * Tests the authorised-people list: the rows shown for a signed-in account, the retry button after
 * a failed or cut-short load, and the move to LoginActivity once the server has been reset. Every
 * test signs in first and waits for the progress view or the retry button to change before it
 * reads the list. Rows are read through the adapter rather than from the laid-out ListView.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AuthorisedPeopleActivityTest extends AppTest {

    /** Each row as the list shows it: "name | e-mail | authority". */
    private static List<String> rows(AuthorisedPeopleActivity screen) {
        ListView list = screen.findViewById(R.id.listviewauthorisedpeople);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a new row each time, so
            // rows can be read even when the ListView has laid out none of them.
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.emailaddress)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.authority)).getText());
        }
        return rows;
    }

    @Test
    public void listsThePeopleOnTheAccount() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        AuthorisedPeopleActivity screen = Robolectric.buildActivity(AuthorisedPeopleActivity.class).setup().get();
        await(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(List.of("Sera Naivalu | sera.naivalu@example.com | Account Holder",
                "Jone Naivalu | jone.naivalu@example.com | Authorised Person"), rows(screen));
    }

    @Test
    public void aFailedLoadOffersRetryAndAnExpiredOneLogsOut() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        // This account number makes the load fail, so the screen is expected to show retry and an
        // empty list rather than rows.
        prefs().edit().putString("ACTIVEACCESSIBLEACCOUNTS", "40054321").commit();
        AuthorisedPeopleActivity screen = Robolectric.buildActivity(AuthorisedPeopleActivity.class).setup().get();
        View retry = screen.findViewById(R.id.btnRetry);
        await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(List.of(), rows(screen));

        // Switching to the second account before the retry shows that retry reads the stored
        // account again: the reload lists only that account's one person and hides the button.
        prefs().edit().putString("ACTIVEACCESSIBLEACCOUNTS", "40067890").commit();
        retry.performClick();
        await(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(List.of("Sera Naivalu | sera.naivalu@example.com | Account Holder"), rows(screen));

        // After the server reset, a new screen is expected to lead to LoginActivity and clear the
        // stored token, as an expired session does.
        BackendServer.reset();
        Robolectric.buildActivity(AuthorisedPeopleActivity.class).setup();
        follow(LoginActivity.class);
        assertEquals("", prefs().getString("token", ""));
    }

    @Test
    public void aReplyCutShortOffersRetry() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        // Only the authorised-users reply is cut short, so sign-in has already succeeded; the
        // screen must hide its progress view and offer retry.
        BackendServer.cut("authorisedusers");
        AuthorisedPeopleActivity screen = Robolectric.buildActivity(AuthorisedPeopleActivity.class).setup().get();
        await(() -> screen.findViewById(R.id.btnRetry).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
    }
}
