/*
 * Checks the news viewer. A pushed news item's notification opens the viewer on that item's title,
 * message and time, and viewing marks the item read in WAFLOCATIONALERT. Back starts a fresh
 * splash task only when the viewer was opened from a notification. Opened by title alone, the
 * viewer shows the newest item with that title, and Back just closes it.
 */
package com.jalvirex.app.activity.nologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.util.WafDatabase;

public class ViewNewsActivityTest extends AppTest {

    /**
     * Every item gets the same timestamp, so the viewer's time text can be compared literally.
     */
    private static String[] news(String newsId, String title) {
        return new String[] {"title", title, "message", title + ": see the notice board.", "type", "News", "geo", "no",
                "accountnumber", "999", "newsid", newsId, "timestamp", "03 Mar 2025 07:30"};
    }

    private static String shown(Activity screen) {
        return ((TextView) screen.findViewById(R.id.newstitle)).getText() + " | "
                + ((TextView) screen.findViewById(R.id.newsmessage)).getText() + " | "
                + ((TextView) screen.findViewById(R.id.newstime)).getText();
    }

    /** STATUS of each stored news item, newest first. */
    private String statuses() {
        WafDatabase database = new WafDatabase(app).open();
        Cursor rows = database.query("WAFLOCATIONALERT", new String[] {"STATUS"}, "ID DESC");
        StringBuilder statuses = new StringBuilder();
        while (rows.moveToNext()) statuses.append(rows.getString(0));
        rows.close();
        database.close();
        return statuses.toString();
    }

    private static void back(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void pushedNewsOpensFromItsNotificationShownAndMarkedRead() {
        // The content intent is captured before the second push, so the viewer is opened on the N7
        // item rather than on the latest one.
        Intent opened = shadowOf(push(news("N7", "Road works")).contentIntent).getSavedIntent();
        push(news("N8", "Water cut"));
        assertEquals(ViewNewsActivity.class.getName(), opened.getComponent().getClassName());

        ViewNewsActivity screen = Robolectric.buildActivity(ViewNewsActivity.class, opened).setup().get();
        assertEquals("Road works | Road works: see the notice board. | 03 Mar 2025 07:30", shown(screen));
        // Newest first, so "12" means the unopened N8 has STATUS 1 and the viewed N7 has STATUS 2.
        // After viewing Water cut, both read "22".
        assertEquals("12", statuses());
        back(screen);
        assertTrue(screen.isFinishing());
        // Back from a notification-opened item must start splash as a new task with the old task
        // cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started(SplashActivity.class).getFlags());

        // Without an id it shows the newest item of that title; not from a notification, back only closes.
        screen = Robolectric.buildActivity(ViewNewsActivity.class,
                new Intent(app, ViewNewsActivity.class).putExtra("newsTitle", "Water cut")).setup().get();
        assertEquals("Water cut | Water cut: see the notice board. | 03 Mar 2025 07:30", shown(screen));
        assertEquals("22", statuses());
        back(screen);
        assertTrue(screen.isFinishing());
        // Opened without a notification, Back must start no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
