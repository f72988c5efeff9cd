/*
 * Robolectric tests of switching between the accounts one login can reach. The switcher opens from
 * HomeActivity's btnSwitchaccount. listed waits for both accounts to be in the adapter and at
 * least one row drawn. row scrolls a position into view and returns its child view, and switchTo
 * chains these, clicks and waits for the switcher to close. Tests then check the active account
 * preference, stored tables through stored, and the home screen after a pause and resume; the
 * second test fails the backend calls to exercise retry and a failed switch.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SwitchAccountActivityTest extends AppTest {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list once both accounts are in it. */
    private static ListView listed(Activity switcher) {
        ListView list = switcher.findViewById(R.id.listviewaccounts);
        // The adapter count alone is not enough, because rows exist as children only after layout;
        // row() needs both conditions before it reads them.
        await(() -> list.getAdapter().getCount() == 2 && list.getChildCount() > 0);
        return list;
    }

    /** A row of the list, scrolled into view. */
    private static View row(ListView list, int position) {
        list.setSelection(position);
        // setSelection does not scroll at once, so await holds until the position lies inside the
        // visible range before indexing.
        await(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
        // Children are indexed from the first visible row: with position 1 and first visible 1,
        // child 0 is returned.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void switchTo(HomeActivity home, int row) {
        home.findViewById(R.id.btnSwitchaccount).performClick();
        SwitchAccountActivity switcher = follow(SwitchAccountActivity.class);
        row(listed(switcher), row).findViewById(R.id.btnSwitchAccount).performClick();
        // The switcher finishing is the sign the switch went through, so the toast is checked only
        // after it.
        await(switcher::isFinishing);
        assertEquals("Account switched successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsTheAccountsAndSwitchesToTheOtherAndBack() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        // The controller is kept so the home screen can be paused and resumed later to pick up the
        // new account.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.btnSwitchaccount).performClick();
        SwitchAccountActivity switcher = follow(SwitchAccountActivity.class);
        ListView list = listed(switcher);
        View active = row(list, 0);
        assertEquals(Arrays.asList("Home", "Account# 40012345", "$176.90", "TOTAL OWING", "$76.90", "If paid today", "Please pay now"),
                Arrays.asList(text(active, R.id.customername), text(active, R.id.accountidentifier), text(active, R.id.laststatement),
                        text(active, R.id.totalowinglabel), text(active, R.id.totalowing), text(active, R.id.totalowingdate),
                        text(active, R.id.overduedate)));
        Button activeButton = active.findViewById(R.id.btnSwitchAccount);
        assertEquals("Currently Active", activeButton.getText().toString());
        // The active account's button is disabled, so the account already in use cannot be chosen
        // again.
        assertFalse(activeButton.isEnabled());
        View other = row(list, 1);
        assertEquals(Arrays.asList("Naivalu Crafts", "Account# 40067890", "$15.00 CR", "Account in Credit", "$15.00 CR"),
                Arrays.asList(text(other, R.id.customername), text(other, R.id.accountidentifier), text(other, R.id.laststatement),
                        text(other, R.id.totalowinglabel), text(other, R.id.totalowing)));
        // The accessible accounts table keeps both accounts in list order.
        assertEquals(Arrays.asList("40012345", "40067890"), stored("WAFACCESSIBLEACCOUNTS", "ACCOUNTIDENTIFIER"));

        other.findViewById(R.id.btnSwitchAccount).performClick();
        await(switcher::isFinishing);
        assertEquals("Account switched successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("40067890", prefs().getString("ACTIVEACCESSIBLEACCOUNTS", ""));
        // After the switch the properties table holds only the new account's one property.
        assertEquals(Arrays.asList("P7003"), stored("WAFPROPERTIES", "PROPERTYIDENTIFIER"));
        // The pause and resume cycle, then idling the main looper, comes before the header is
        // read, so the home screen is checked after its resume work has run.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Account# 40067890", text(home.getWindow().getDecorView(), R.id.accountidentifier));
        assertEquals("Naivalu Crafts", text(home.getWindow().getDecorView(), R.id.customername));
        // Its summary, in credit.
        View summary = home.getWindow().getDecorView();
        assertEquals(Arrays.asList("$15.00 CR", "Account in Credit", "$15.00 CR", "No payments due", "Nothing overdue"),
                Arrays.asList(text(summary, R.id.laststatement), text(summary, R.id.totalowinglabel), text(summary, R.id.totalowing),
                        text(summary, R.id.totalowingdate), text(summary, R.id.overduedate)));

        // Back to the account with two properties: both stay, each with its service and band.
        switchTo(home, 0);
        // Switching back restores the first account as the active one.
        assertEquals("40012345", prefs().getString("ACTIVEACCESSIBLEACCOUNTS", ""));
        assertEquals(Arrays.asList("P7001", "P7002"), stored("WAFSERVICES", "PROPERTYIDENTIFIER"));
        assertEquals(Arrays.asList("S9001", "S9002"), stored("WAFCONSUMPTIONGRAPHBAND", "SERVICEIDENTIFIER"));
    }

    @Test
    public void aFailedListOffersRetryAndAFailedSwitchSaysSo() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        // Only the account list call fails, so the switcher shows retry and an empty adapter.
        backend.BackendServer.unavailable("accountlist");
        SwitchAccountActivity switcher = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        View retry = switcher.findViewById(R.id.btnRetry);
        await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) switcher.findViewById(R.id.listviewaccounts)).getAdapter().getCount());

        // The retry that follows loads both accounts, so the list call now goes through; the
        // account details call fails, so the list loads but switching errors.
        backend.BackendServer.unavailable("accountdetails");
        retry.performClick();
        ListView list = listed(switcher);
        // A successful reload hides the retry button again.
        assertEquals(View.GONE, retry.getVisibility());
        row(list, 1).findViewById(R.id.btnSwitchAccount).performClick();
        assertEquals("Something went wrong. Please try again later.", awaitAlert());
        // The failed switch leaves the active account unchanged and keeps the switcher open.
        assertEquals("40012345", prefs().getString("ACTIVEACCESSIBLEACCOUNTS", ""));
        assertFalse(switcher.isFinishing());
    }
}
