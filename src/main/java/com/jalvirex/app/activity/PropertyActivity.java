/*
 * Lists the user's stored properties, each joined with service details, read from the local
 * WafDatabase through an AsyncTask. Each onResume calls refreshProperties, which empties the list,
 * shows the spinner and starts a LoadPropertiesTask. doInBackground opens the database and queries
 * WAFPROPERTIES. onPostExecute runs one WAFSERVICES query for each property row, builds
 * PropertyItem objects and then shows either the list or the empty view. The database is opened
 * again before each service query and closed once the rows are read or an exception occurs.
 */
package com.jalvirex.app.activity;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalvirex.app.R;

import app.accounts.PropertiesAdapter;

import model.PropertyItem;

import java.util.ArrayList;

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import app.util.WafDatabase;
import app.util.SwipeListener;
import app.util.UiUtils;

/**
 * Lists properties from WafDatabase. Each property row is combined with the first matching row
 * from WAFSERVICES.
 */
public class PropertyActivity extends AppCompatActivity {
    /**
     * Filled only in onPostExecute on the main thread and passed to PropertiesAdapter in onCreate.
     */
    ArrayList<PropertyItem> properties = new ArrayList<>();
    ListView listView;
    ScrollView emptyView;
    /**
     * Created once in onCreate and shared by every LoadPropertiesTask run.
     */
    WafDatabase database;
    RelativeLayout parentView;
    private PropertiesAdapter adapter;
    private ProgressBar progressBar;

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.properties));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);
        // Swiping right closes the screen
        findViewById(R.id.listviewproperties).setOnTouchListener(new SwipeListener(PropertyActivity.this) {
            @Override
            public void onSwipeRight() {
                hideKeyboard();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
    }

    /**
     * Runs from onResume, so the list reloads when the screen is first shown and again each time
     * it returns to the foreground.
     */
    private void refreshProperties() {
        properties.clear();
        adapter.clear();
        progressBar.setVisibility(View.VISIBLE);

        new LoadPropertiesTask().execute();
    }

    public void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_properties);

        // Created before the first onResume, which starts the first task that uses it.
        database = new WafDatabase(this);
        database.recreate();

        listView = (ListView) findViewById(R.id.listviewproperties);
        emptyView = (ScrollView) findViewById(android.R.id.empty);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        parentView = (RelativeLayout) findViewById(R.id.parentview);
        adapter = new PropertiesAdapter(this, properties, this);
        AlphaInAnimationAdapter animatedAdapter = new AlphaInAnimationAdapter(adapter);
        animatedAdapter.setAbsListView(listView);
        animatedAdapter.getViewAnimator().setInitialDelayMillis(300);

        listView.setClipToPadding(false);
        listView.setDivider(null);
        float dpHeight = 8;
        int pixelDividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpHeight, getResources().getDisplayMetrics());
        listView.setDividerHeight(pixelDividerHeight);

        listView.setFadingEdgeLength(0);
        listView.setFitsSystemWindows(true);
        float dpPadding = 12;
        int pixelPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpPadding, getResources().getDisplayMetrics());
        listView.setPadding(pixelPadding, pixelPadding, pixelPadding, pixelPadding);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setAdapter(animatedAdapter);

        setupToolbar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        hideKeyboard();
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        return true;
    }

    /**
     * Loading here rather than in onCreate means a return from another screen reads the tables
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        refreshProperties();
    }

    /**
     * Takes no input and uses no progress updates; the cursor returned by doInBackground is handed
     * to onPostExecute.
     */
    private class LoadPropertiesTask extends AsyncTask<String, String, Cursor> {
        @Override
        protected Cursor doInBackground(String... params) {
            // The code below reads these columns by index: 0 is ID, 1 is PROPERTYIDENTIFIER and 2
            // is SHORTADDRESS.
            String[] propertyColumns = {"ID", "PROPERTYIDENTIFIER", "SHORTADDRESS"};
            database.open();
            Cursor propertyCursor = database.query("WAFPROPERTIES", propertyColumns, "ID DESC");
            return propertyCursor;
        }

        @Override
        protected void onPostExecute(final Cursor propertyCursor) {
            // onPostExecute already runs on the main thread, so runOnUiThread runs this block at
            // once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared again so that a restarted task does not add its rows on top of those
                    // from an earlier pass.
                    properties.clear();

                    if (propertyCursor == null) {
                        database.close();
                    } else {
                        try {
                            for (int i = 0; i < propertyCursor.getCount(); i++) {
                                propertyCursor.moveToPosition(i);

                                // sqlEscapeString wraps the value in single quotes and doubles any
                                // quote inside it, so ab'c becomes 'ab''c'; String.valueOf turns a
                                // null identifier into the text null, which is quoted like any
                                // other value.
                                String where = "PROPERTYIDENTIFIER = " + DatabaseUtils.sqlEscapeString(String.valueOf(propertyCursor.getString(1)));
                                // Indices 0 to 3 of the service cursor are passed to PropertyItem
                                // in this order, after the three property values.
                                String[] serviceColumns = {"SERVICEIDENTIFIER", "INVOICEDUPTO", "NEXTONSITEMETERREADING", "NEXTINVOICEEXPECTED"};
                                database.open();
                                Cursor serviceCursor = database.query("WAFSERVICES", serviceColumns, where, null, null);

                                if (serviceCursor != null) {
                                    // Only the first matching service row is used; any further
                                    // matches are ignored. A property with no service row is left out.
                                    // The ID column must parse as a long. NumberFormatException,
                                    // like any other exception here, goes to the catch.
                                    if (serviceCursor.moveToFirst())
                                        properties.add(new PropertyItem(Long.parseLong(propertyCursor.getString(0)), propertyCursor.getString(1), propertyCursor.getString(2),
                                                serviceCursor.getString(0), serviceCursor.getString(1), serviceCursor.getString(2), serviceCursor.getString(3)));
                                    // Each service cursor is closed inside the loop, so none stays
                                    // open once its property has been handled.
                                    serviceCursor.close();
                                }
                            }

                            // The property cursor is closed only after the loop, since the loop
                            // moves through it by position.
                            propertyCursor.close();
                            database.close();
                        } catch (Exception ex) {
                            // Any exception while reading rows closes the cursor and the database
                            // and starts a new LoadPropertiesTask. That run clears the list again
                            // before refilling it.
                            propertyCursor.close();
                            database.close();
                            new LoadPropertiesTask().execute();
                        }
                    }

                    // This also runs after the catch branch: the screen then shows whatever rows
                    // were added before the exception until the restarted task clears and refills
                    // the list.
                    if (properties.size() > 0) {
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        listView.setEmptyView(emptyView);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
