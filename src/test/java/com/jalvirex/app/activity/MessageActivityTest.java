/*
 * Tests the messages screen that lists pushed alerts. It covers newest-first ordering, bold unread
 * rows that turn normal after a pause and resume, alerts that arrive while the screen is open, a
 * stored row with only a title, swipe-to-delete, and where leaving goes after opening from a
 * notification. Every screen is built through open, so its controller is recorded in opened and
 * paused after the test. rows reads titles through the adapter and stars bold ones, shows searches
 * the view tree for a text, and drag and back synthesize a finger swipe and a back key press.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;
import com.jalvirex.app.activity.nologin.LandingActivity;
import com.jalvirex.app.activity.nologin.SplashActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.util.WafDatabase;

public class MessageActivityTest extends AppTest {

    /**
     * Holds every controller built during one test. pauseScreens walks this list, and JUnit
     * creates a fresh instance for each test.
     */
    private final List<ActivityController<MessageActivity>> opened = new ArrayList<>();

    /** Opens the screen; it is paused after the test, so its receiver hears no later test's pushes. */
    private ActivityController<MessageActivity> open(Intent intent) {
        // setup() takes the screen through create, start and resume. A null intent opens it
        // without the NEWMESSAGE extra.
        opened.add(Robolectric.buildActivity(MessageActivity.class, intent).setup());
        return opened.get(opened.size() - 1);
    }

    @After
    public void pauseScreens() {
        for (ActivityController<MessageActivity> screen : opened) screen.pause();
    }

    /**
     * Keys and values alternate, so the array always has even length (12 here). Only the title and
     * timestamp vary, and the message is derived from the title.
     */
    private static String[] alert(String title, String timestamp) {
        return new String[] {"title", title, "message", title + " details", "type", "Alert", "geo", "no",
                "accountnumber", "", "timestamp", timestamp};
    }

    /** The titles the list shows, top to bottom, each unread one (bold) marked with a star. */
    private static List<String> rows(Activity screen) {
        ListView list = screen.findViewById(R.id.listviewmessages);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row, so the read does not
            // depend on which rows the ListView has laid out.
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.messagetitle);
            Typeface face = title.getTypeface();
            // The bit test catches both BOLD and BOLD_ITALIC, and a null typeface counts as not
            // bold.
            rows.add(title.getText() + (face != null && (face.getStyle() & Typeface.BOLD) != 0 ? "*" : ""));
        }
        return rows;
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares against any CharSequence, so spans in the view's text do not stop
        // a match. The search is depth-first and stops at the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** A horizontal drag from (x1, y) to (x2, y) over 150 ms, as a finger makes it. */
    private static void drag(View view, float x1, float x2, float y) {
        // All events share the down time t. The moves land at 50, 100 and 150 ms, and the up event
        // at 160 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        for (int step = 1; step <= 3; step++) {
            // x advances a third of the distance per step, so a drag from 40 to 340 moves through
            // 140, 240 and 340.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * step, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 3, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 160, MotionEvent.ACTION_UP, x2, y, 0));
    }

    private static void back(Activity screen) {
        // A single key-down event is enough for these screens to act on Back, as the assertions
        // after each call show.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void pushedAlertsListNewestFirstAreMarkedReadAndArriveWhileOpen() {
        push(alert("Water outage", "01 Mar 2025 08:00"));
        // push returns the posted notification. The shadow exposes the intent saved inside its
        // PendingIntent, which is the intent used to open the screen.
        Intent notified = shadowOf(push(alert("Meter reading due", "02 Mar 2025 09:00")).contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), notified.getComponent().getClassName());
        assertTrue(notified.getBooleanExtra("NEWMESSAGE", false));

        ActivityController<MessageActivity> screen = open(notified);
        // Rows load asynchronously, so the test waits for them. Both start starred because they
        // are unread, with the later timestamp on top.
        await(() -> rows(screen.get()).size() == 2);
        assertEquals(List.of("Meter reading due*", "Water outage*"), rows(screen.get()));
        // Opening marked the messages read. The pause and resume reload the list, and the rows now
        // show in normal weight.
        screen.pause().resume();
        await(() -> rows(screen.get()).size() == 2);
        assertEquals(List.of("Meter reading due", "Water outage"), rows(screen.get()));

        push(alert("Bill ready", "03 Mar 2025 10:00"));
        // The main looper is advanced 1100 ms before waiting, so work the screen schedules after a
        // live push has time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        await(() -> rows(screen.get()).size() == 3);
        assertEquals("Bill ready*", rows(screen.get()).get(0));
    }

    @Test
    public void aRowWithoutANumericIdEndsTheLoadInsteadOfReloadingForever() throws InterruptedException {
        push(alert("Water outage", "01 Mar 2025 08:00"));
        // A row with only TITLE set is written straight to WAFMESSAGES, without going through
        // push.
        WafDatabase db = new WafDatabase(app).open();
        ContentValues row = new ContentValues();
        row.put("TITLE", "No id");
        db.insert("WAFMESSAGES", row);
        db.close();

        MessageActivity screen = open(null).get();
        await(() -> rows(screen).size() == 1);
        // The sleeps let background work finish, and idle runs whatever it posted. The final
        // isIdle check proves the load ended rather than queuing another load.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void swipingARowAwayDeletesItsMessage() {
        push(alert("Water outage", "01 Mar 2025 08:00"));
        push(alert("Meter reading due", "02 Mar 2025 09:00"));
        MessageActivity screen = open(null).get();
        await(() -> rows(screen).size() == 2);

        ListView list = screen.findViewById(R.id.listviewmessages);
        // Lets the list lay out so that child 0 has a position and height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View first = list.getChildAt(0);
        // The swipe starts at x 40 and ends 10 px short of the right edge, at the vertical centre
        // of the top row, which is the newest message.
        drag(list, 40, list.getWidth() - 10, first.getTop() + first.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> rows(screen).equals(List.of("Water outage")));
        assertTrue(shows(screen.getWindow().getDecorView(), "Message deleted successfully"));

        // A second screen loading only the other message shows the delete reached storage, not
        // just the adapter.
        MessageActivity again = open(null).get();
        await(() -> rows(again).size() == 1);
        assertEquals(List.of("Water outage"), rows(again));
    }

    @Test
    public void leavingAfterANotificationRoutesBySignInState() {
        Intent fromNotification = new Intent(app, MessageActivity.class).putExtra("NEWMESSAGE", true);
        // Signed in and loaded: leaving starts home on a fresh task, with both NEW_TASK and
        // CLEAR_TASK set.
        prefs().edit().putBoolean("LOGIN", true).putString("USERID", "C1002").putBoolean("LOADED", true).commit();
        MessageActivity screen = open(fromNotification).get();
        back(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started(HomeActivity.class).getFlags());

        // Loaded cleared: the toolbar's up item leads to the loading screen instead.
        prefs().edit().putBoolean("LOADED", false).commit();
        screen = open(fromNotification).get();
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
        started(LoadingActivity.class);

        // Only PERMISSIONREQUEST kept: a horizontal drag across the toolbar also closes the
        // screen, and leads to the landing screen.
        prefs().edit().clear().putBoolean("PERMISSIONREQUEST", true).commit();
        screen = open(fromNotification).get();
        drag(screen.findViewById(R.id.toolbar), 100, 300, 20);
        assertTrue(screen.isFinishing());
        started(LandingActivity.class);

        // Empty preferences send the user to the splash screen.
        prefs().edit().clear().commit();
        screen = open(fromNotification).get();
        back(screen);
        started(SplashActivity.class);

        // Opened without the notification extra, Back just finishes and starts nothing.
        screen = open(null).get();
        back(screen);
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
