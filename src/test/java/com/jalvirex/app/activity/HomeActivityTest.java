/*
 * Tests HomeActivity: the customer header, the switch-account button, the titles and fragments of
 * the tabs and the round trip through the e-services tab, the last-updated row for data of
 * different ages and the fetch that follows, and downloading, saving and showing the last
 * statement. Tests begin through home(), which signs in as the two-account customer, builds the
 * screen and idles the main looper. awaitUpdated() waits for the progress dialog of a fetch to
 * close.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import app.dashboard.DashboardFragment;
import app.dashboard.EnquiriesFragment;
import app.dashboard.MyAccountFragment;

public class HomeActivityTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, such as fragment changes after a tab is
        // selected, before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitUpdated() {
        // A fetch counts as finished only when the latest dialog is a ProgressDialog that is no
        // longer showing; one still open means the fetch has not returned.
        await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Signed in as the two-account customer, on HomeActivity as TutorialActivity opens it. */
    private ActivityController<HomeActivity> home() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Idling lets the first tab's fragment and the title it sets be in place before a test
        // reads them.
        idle();
        return home;
    }

    @Test
    public void headerTabsAndTitlesAndTheEServicesTabLeadBack() {
        HomeActivity home = home().get();
        assertEquals("Sera Naivalu", text(home, R.id.customername));
        assertEquals("Account# 40012345", text(home, R.id.accountidentifier));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnSwitchaccount).getVisibility());
        assertEquals("Hello Sera", home.getSupportActionBar().getTitle());
        // The screen opens on the account tab, index 1; the tabs on either side are checked below.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyAccountFragment);
        home.findViewById(R.id.btnSwitchaccount).performClick();
        started(SwitchAccountActivity.class);

        TabLayout tabs = home.findViewById(R.id.tab_layout);
        tabs.getTabAt(0).select();
        idle();
        assertEquals("Welcome", home.getSupportActionBar().getTitle());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashboardFragment);
        tabs.getTabAt(2).select();
        idle();
        assertEquals("Contact Us", home.getSupportActionBar().getTitle());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EnquiriesFragment);

        tabs.getTabAt(3).select();
        // Choosing the fourth tab (index 3) does not change a fragment: it finishes this screen
        // and opens Eservicestab, which has the same tab selected.
        assertTrue(home.isFinishing());
        Eservicestab eservices = follow(Eservicestab.class);
        assertEquals(3, ((TabLayout) eservices.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        ((TabLayout) eservices.findViewById(R.id.tab_layout)).getTabAt(0).select();
        // Choosing the first tab in Eservicestab opens a new HomeActivity on that tab, so its
        // title is the dashboard's.
        HomeActivity back = follow(HomeActivity.class);
        idle();
        assertEquals("Welcome", back.getSupportActionBar().getTitle());
        assertEquals(0, ((TabLayout) back.findViewById(R.id.tab_layout)).getSelectedTabPosition());

        // One account only: no switch button.
        prefs().edit().putBoolean("MULTIPLEACCOUNT", false).commit();
        HomeActivity single = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, single.findViewById(R.id.btnSwitchaccount).getVisibility());
    }

    @Test
    public void staleDataShowsItsAgeAndIsFetchedAgain() {
        ActivityController<HomeActivity> controller = home();
        HomeActivity home = controller.get();
        assertEquals(View.GONE, home.findViewById(R.id.waflastupdate).getVisibility());
        long now = System.currentTimeMillis();
        // 86400000 ms is one day, so this is three days before now, formatted the same way as the
        // stored lastupdate value.
        String threeDaysAgo = DateFormat.getDateTimeInstance().format(new Date(now - 3 * 86400000L));
        // Each case holds a stored time and the label expected for it: 30 minutes gives "30
        // minutes ago", 150 minutes gives "2 hours ago" (whole hours, so 2.5 becomes 2), and three
        // days gives the stored time itself.
        String[][] cases = {
                {DateFormat.getDateTimeInstance().format(new Date(now - 30 * 60000L)), "Last Updated: 30 minutes ago"},
                {DateFormat.getDateTimeInstance().format(new Date(now - 150 * 60000L)), "Last Updated: 2 hours ago"},
                {threeDaysAgo, "Last Updated: " + threeDaysAgo}};
        for (String[] c : cases) {
            prefs().edit().putString("lastupdate", c[0]).commit();
            // Pausing and resuming makes the screen read lastupdate again without building a new
            // activity.
            controller.pause().resume();
            assertEquals(View.VISIBLE, home.findViewById(R.id.waflastupdate).getVisibility());
            assertEquals(c[1], text(home, R.id.waflastupdatelabel));
            // Older than 15 minutes: the account is fetched again, and then the row goes.
            awaitUpdated();
            assertEquals(View.GONE, home.findViewById(R.id.waflastupdate).getVisibility());
            // After the fetch, lastupdate holds a new time, so the same row cannot appear again on
            // the next pass.
            assertFalse(c[0].equals(prefs().getString("lastupdate", "")));
        }
    }

    @Test
    public void lastStatementIsDownloadedSavedAndShown() throws Exception {
        HomeActivity home = home().get();
        home.findViewById(R.id.downloadlaststatement).performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Would you like to download your Last Statement?", shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Saying yes asks for READ_MEDIA_IMAGES first; the permission result is fed in by hand
        // below.
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked[0]);
        // The permission request is also recorded as a started activity; taking it off here keeps
        // the wait below from mistaking it for the viewer.
        shadowOf(app).getNextStartedActivity(); // the system's permission question

        // Denied: nothing happens.
        home.onRequestPermissionsResult(14, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        shadowOf(app).grantPermissions(asked);
        home.onRequestPermissionsResult(14, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent[] next = new Intent[1];
        // A one-element array is used because the lambda cannot assign to a local variable; it
        // keeps the intent that ended the wait.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("Statement has been saved in the Downloads Folder.", ShadowToast.getTextOfLatestToast());
        assertEquals("2025011.pdf", next[0].getStringExtra("pdfFileName"));
        File pdf = new File(next[0].getStringExtra("pdfURL"));
        // The viewer intent names a copy in the external cache directory, named after the
        // statement.
        assertEquals(new File(home.getExternalCacheDir(), "2025011.pdf"), pdf);
        // The first four bytes are read as ISO-8859-1, which maps each byte to one character, and
        // must spell the PDF file signature.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, StandardCharsets.ISO_8859_1));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) home.getSystemService(Activity.DOWNLOAD_SERVICE));
        // One completed download shows that the statement was also handed to the system download
        // manager, matching the toast about the Downloads folder.
        assertEquals(1, downloads.getCompletedDownloadsCount());
        BillViewActivity view = Robolectric.buildActivity(BillViewActivity.class, next[0]).setup().get();
        assertEquals("2025011.pdf", view.getSupportActionBar().getTitle());
        // Its one page is drawn: the statement's black text on white paper, and no error view.
        ViewPager pages = view.findViewById(R.id.pdfViewPager);
        assertEquals(1, pages.getAdapter().getCount());
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        // The page must contain pure white and pure black pixels, meaning the page was drawn
        // rather than left blank.
        assertTrue(IntStream.of(pixels).anyMatch(p -> p == Color.WHITE) && IntStream.of(pixels).anyMatch(p -> p == Color.BLACK));
        assertEquals(View.GONE, view.findViewById(R.id.pdfErrorView).getVisibility());

        // A download the server refuses (the session has ended): its message, no viewer.
        prefs().edit().putString("token", "ended").commit();
        home.findViewById(R.id.downloadlaststatement).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Unable to Download, Please try again later.", awaitAlert());
        // After the refusal no viewer is started, so no intent is left to take.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
