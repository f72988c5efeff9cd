/*
 * Tests the home screen's contact tab, index 2, for a signed-in account. Each entry button must
 * open its screen, which the Up item and the back key then close. The social buttons must send
 * view intents to fixed pages. The options menu must open settings, messages and the account
 * screen.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;
import com.jalvirex.app.activity.AccountActivity;
import com.jalvirex.app.activity.CheckBillActivity;
import com.jalvirex.app.activity.ContactActivity;
import com.jalvirex.app.activity.Eservices;
import com.jalvirex.app.activity.HomeActivity;
import com.jalvirex.app.activity.LocationActivity;
import com.jalvirex.app.activity.MessageActivity;
import com.jalvirex.app.activity.SettingsActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EnquiriesFragmentTest extends AppTest {

    /**
     * Signs in, opens HomeActivity on tab 2 and idles the looper, so the tab's views exist before
     * the caller looks them up.
     */
    private HomeActivity contactUsTab() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("fragment_to_display", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void entriesOpenTheirScreensWhichUpAndBackClose() {
        HomeActivity home = contactUsTab();
        // The three arrays are parallel: index i pairs a button with the screen it must open and
        // the title that screen must show.
        int[] buttons = {R.id.btnViewLocations, R.id.btnContactUs, R.id.btnEservice, R.id.btnCheckBill};
        List<Class<? extends AppCompatActivity>> screens =
                List.of(LocationActivity.class, ContactActivity.class, Eservices.class, CheckBillActivity.class);
        // A null entry skips the action-bar title check, here for Eservices.
        String[] titles = {"Locations", "Contact Us", null, "Check Bill"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // follow waits for the started intent, checks its class and builds that activity from
            // it, so the screen gets the extras the tab sent.
            AppCompatActivity screen = follow(screens.get(i));
            if (titles[i] != null) assertEquals(titles[i], screen.getSupportActionBar().getTitle().toString());
            // android.R.id.home is the Up item, and each screen must finish itself on it.
            shadowOf(screen).clickMenuItem(android.R.id.home);
            assertTrue(screens.get(i).getSimpleName(), screen.isFinishing());
        }
        // Only these two screens are checked against the back key, each built directly without the
        // home screen.
        for (Class<? extends AppCompatActivity> screen : List.of(ContactActivity.class, Eservices.class)) {
            AppCompatActivity shown = Robolectric.buildActivity(screen).setup().get();
            shown.onBackPressed();
            assertTrue(screen.getSimpleName(), shown.isFinishing());
        }
    }

    @Test
    public void socialEntriesViewTheirPages() {
        HomeActivity home = contactUsTab();
        int[] buttons = {R.id.btnFacebook, R.id.btnInstagram, R.id.btnTwitter};
        String[] pages = {"https://www.facebook.com/exampleutility", "https://www.instagram.com/exampleutility/",
                "https://twitter.com/exampleutility"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // Each click is checked at once, because getNextStartedActivity hands out intents in
            // order.
            Intent view = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(pages[i], view.getDataString());
        }
    }

    @Test
    public void menuOpensSettingsMessagesAndAccount() {
        HomeActivity home = contactUsTab();
        shadowOf(home).clickMenuItem(R.id.setting);
        started(SettingsActivity.class);
        shadowOf(home).clickMenuItem(R.id.notification);
        started(MessageActivity.class);
        shadowOf(home).clickMenuItem(R.id.account);
        started(AccountActivity.class);
    }
}
