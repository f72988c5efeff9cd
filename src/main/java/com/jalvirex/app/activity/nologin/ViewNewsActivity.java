/*
 * Opening the screen runs onCreate in a fixed order: it reads the three extras into fields, sets
 * the layout, wires the toolbar and swipe, then runs showNews, which needs both the fields and the
 * views to be in place. The back key, Up and a right swipe all lead to close, so the notification
 * routing and the exit animation are kept in one place.
 */
package com.jalvirex.app.activity.nologin;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalvirex.app.R;

import app.util.SwipeListener;
import app.util.UiUtils;
import app.util.WafDatabase;

/**
 * Shows one news item from WAFLOCATIONALERT: the newest row whose NEWSID is the "newsID" extra,
 * else the newest one titled "newsTitle". Opening it marks the row read (STATUS "2"). When opened
 * from a notification (NEWMESSAGE true), leaving it starts SplashActivity, which routes, in a new
 * task.
 */
public class ViewNewsActivity extends AppCompatActivity {

    /**
     * Stays false when the intent has no extras, and close then only finishes.
     */
    boolean openedFromNotification = false;
    /**
     * Null when the "newsID" extra is missing; the id pass in showNews then matches nothing.
     */
    String newsId;
    String newsTitle;

    /**
     * Any exception is swallowed, including the one thrown when no view holds focus, so a failed
     * keyboard hide never stops close.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.news));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);
        // The listener sits on the scroll view, so a right swipe over the news text reaches close.
        findViewById(R.id.nested_scroll_view).setOnTouchListener(new SwipeListener(this) {
            @Override
            public void onSwipeRight() {
                close();
            }
        });
    }

    /**
     * Fills the views from the matching row and marks it read. With no matching row the views
     * stay empty.
     */
    private void showNews() {
        WafDatabase database = new WafDatabase(this);
        database.recreate();
        database.open();
        // Rows come newest first (ID DESC), so the first hit in either pass is the newest match;
        // the column indexes used below follow this projection's order.
        Cursor cursor = database.query("WAFLOCATIONALERT", new String[]{"ID", "TITLE", "MESSAGE", "NEWSID", "TIMESTAMP", "STATUS"}, "ID DESC");
        if (cursor != null) {
            int row = -1;
            // The row < 0 test stops the loop at the first hit, which keeps that newest row.
            for (int i = 0; i < cursor.getCount() && row < 0; i++) {
                cursor.moveToPosition(i);
                if (newsId != null && newsId.equals(cursor.getString(3))) {
                    row = i;
                }
            }
            // This pass runs only when the id pass found nothing. For example, with newsId "7" and
            // no row whose NEWSID is "7", a row whose TITLE equals newsTitle is used instead.
            for (int i = 0; i < cursor.getCount() && row < 0; i++) {
                cursor.moveToPosition(i);
                if (newsTitle != null && newsTitle.equals(cursor.getString(1))) {
                    row = i;
                }
            }
            if (row >= 0) {
                cursor.moveToPosition(row);
                ((TextView) findViewById(R.id.newstitle)).setText(cursor.getString(1));
                ((TextView) findViewById(R.id.newsmessage)).setText(cursor.getString(2));
                ((TextView) findViewById(R.id.newstime)).setText(cursor.getString(4));
                // Only rows with STATUS "1" are written, so reopening an item already marked "2"
                // makes no update; the row is picked by its ID in column 0.
                if ("1".equalsIgnoreCase(cursor.getString(5))) {
                    ContentValues values = new ContentValues();
                    values.put("STATUS", "2");
                    database.update("WAFLOCATIONALERT", values, "ID = ?", new String[]{cursor.getString(0)});
                }
            }
            // The cursor is closed before the database it came from.
            cursor.close();
        }
        database.close();
    }

    /**
     * Back, Up and a right swipe all leave this way.
     */
    private void close() {
        hideKeyboard();
        if (openedFromNotification) {
            Intent intent = new Intent(this, SplashActivity.class);
            // Clearing the task means SplashActivity starts on its own and routes from the saved
            // login state. Without the flags, Back would land on whatever the notification left
            // behind.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            openedFromNotification = extras.getBoolean("NEWMESSAGE");
            newsId = extras.getString("newsID");
            newsTitle = extras.getString("newsTitle");
        }
        setContentView(R.layout.activity_viewnews);
        setupToolbar();
        showNews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so that the default handling does not finish the screen
        // and skip close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            close();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
