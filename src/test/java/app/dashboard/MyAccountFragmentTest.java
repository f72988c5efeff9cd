/*
 * Checks the home screen's account tab for two test accounts, one overdue and one owing nothing,
 * against the texts the fragment fills in. It also tests pull-to-refresh: a refresh keeps every
 * property's rows in the database, and a refresh with a rejected token logs out. Each scenario
 * signs in and builds HomeActivity with no extras. The helpers read views as plain strings and
 * fire the layout's refresh listener directly.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;
import com.jalvirex.app.activity.HomeActivity;
import com.jalvirex.app.activity.LoginActivity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyAccountFragmentTest extends AppTest {

    /**
     * Converts the view's CharSequence to a String, which would otherwise not equal the expected
     * strings.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private HomeActivity signedIn(String email, String password) {
        signInAndLoad(email, password);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Pulls the account tab down. The layout's settling animation, at whose end it calls its
     * refresh listener, does not run here, so the listener is called as the layout would.
     */
    private static void pull(HomeActivity home) {
        try {
            // The field is read by name. If it is absent, getDeclaredField throws, and the test
            // fails with an AssertionError instead of passing silently.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Confirms that the listener began the refresh by checking the progress dialog's message.
        assertEquals("Updating ...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void summaryOfAnOverdueAndOfANothingOwingAccount() {
        HomeActivity home = signedIn("sera.naivalu@example.com", "Sera#2025");
        // The lists compare in order, so each expected text lines up with the view id at the same
        // position.
        assertEquals(Arrays.asList("$176.90", "15 Jan 2025", "Total Owing", "$76.90", "If paid today", "$76.90", "Please pay now"),
                Arrays.asList(text(home, R.id.laststatement), text(home, R.id.laststatementdate), text(home, R.id.totalowinglabel),
                        text(home, R.id.totalowing), text(home, R.id.totalowingdate), text(home, R.id.overdue), text(home, R.id.overduedate)));
        assertEquals(Arrays.asList("BILL EMAILED TO", "sera.naivalu@example.com", "PAYMENTS RECEIVED",
                        "$100.00 since last statement", "ACCOUNT OVERDUE", "Pay $76.90 today"),
                Arrays.asList(text(home, R.id.billemailnamelabel), text(home, R.id.billemailname), text(home, R.id.paymentreceivedlabel),
                        text(home, R.id.paymentreceived), text(home, R.id.accountoverduelabel), text(home, R.id.accountoverdue)));
        // The overdue account has a next-payment message, so its row is shown.
        assertEquals(View.VISIBLE, home.findViewById(R.id.nextpaymentview).getVisibility());

        // A second sign-in and a new HomeActivity show the account that owes nothing.
        home = signedIn("tomasi.vatu@example.com", "Tomasi#2025");
        assertEquals(Arrays.asList("$56.20", "$0.00", "If paid today", "Nothing overdue", "NO PAYMENTS DUE", "Thank you"),
                Arrays.asList(text(home, R.id.laststatement), text(home, R.id.totalowing), text(home, R.id.totalowingdate),
                        text(home, R.id.overduedate), text(home, R.id.accountoverduelabel), text(home, R.id.accountoverdue)));

        // Without a next-payment message the row goes.
        prefs().edit().putString("nextpayment", "N/A").putString("nextpaymentvalue", "N/A").commit();
        // showTab(1) shows the account tab again so it reads the changed preferences. Idling the
        // looper lets that finish.
        home.showTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.nextpaymentview).getVisibility());
    }

    @Test
    public void pullToRefreshKeepsEveryPropertyAndAnEndedSessionLogsOut() {
        HomeActivity home = signedIn("sera.naivalu@example.com", "Sera#2025");
        pull(home);
        // The refresh counts as done once the newest dialog is still a ProgressDialog and has been
        // dismissed. Any other newest dialog keeps the wait going until the timeout.
        await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        // The account with two properties keeps both, each with its service and band.
        assertEquals(Arrays.asList("P7001", "P7002"), stored("WAFPROPERTIES", "PROPERTYIDENTIFIER"));
        // Both tables hold one row per property in ID order, so a refresh that kept only one
        // property would fail here.
        assertEquals(Arrays.asList("P7001", "P7002"), stored("WAFSERVICES", "PROPERTYIDENTIFIER"));
        assertEquals(Arrays.asList("S9001", "S9002"), stored("WAFCONSUMPTIONGRAPHBAND", "SERVICEIDENTIFIER"));

        // The token is replaced with one the server rejects. ALERTS is set to true to show that
        // logout keeps that preference while it removes LOGIN and accountIdentifier.
        prefs().edit().putString("token", "ended").putBoolean("ALERTS", true).commit();
        pull(home);
        // The wait is for the home screen to finish, so the toast, the login start and the
        // preference changes are checked only after it.
        await(() -> home.isFinishing());
        assertEquals("Please login again", ShadowToast.getTextOfLatestToast());
        started(LoginActivity.class);
        assertTrue(prefs().getBoolean("ALERTS", false));
        assertFalse(prefs().contains("LOGIN"));
        assertFalse(prefs().contains("accountIdentifier"));
    }
}
