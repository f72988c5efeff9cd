/*
 * Shows the stored messages from the WAFMESSAGES table of a local database in a list where a swipe
 * deletes a row, and marks unread messages as read as they load. onResume starts a
 * ReadMessageLoader and registers a local receiver for "MessageReceived", and onPause unregisters
 * it; that receiver waits one second, then runs MessageLoader, which reads without changing
 * statuses. Both loaders query on a background thread, then on the UI thread they refill the
 * shared messages list that MessageAdapter displays. The back key, the toolbar's up button and a
 * right swipe on the toolbar all finish the activity. When it was opened with the NEWMESSAGE
 * extra, they first start a fresh task at an entry activity chosen from saved preferences.
 */
package com.jalvirex.app.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.jalvirex.app.R;
import com.jalvirex.app.accounts.MessageAdapter;
import com.jalvirex.app.activity.nologin.LandingActivity;
import com.jalvirex.app.activity.nologin.SplashActivity;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.jalvirex.app.model.Message;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import app.util.SwipeListener;
import app.util.UiUtils;
import app.util.WafDatabase;

import java.util.ArrayList;

/**
 * Rows are shown through three adapters: MessageAdapter, wrapped by SwipeDismissAdapter, which
 * reports swipes to onDismiss here, wrapped by AlphaInAnimationAdapter, which is the one the
 * ListView gets.
 */
public class MessageActivity extends AppCompatActivity implements OnDismissCallback {

    /**
     * Anchor view for the Snackbar shown after each swipe delete.
     */
    RelativeLayout parentLayout;
    /**
     * Opened and closed around every query, update and delete in this class rather than held open
     * for the activity's lifetime.
     */
    WafDatabase database;
    /**
     * Backing list shared with MessageAdapter, which gets this same instance in onCreate; loaders
     * clear and refill it, and onDismiss reads message ids from it by row position.
     */
    ArrayList<Message> messages = new ArrayList<>();
    private MessageAdapter messageAdapter;
    ListView listView;
    private ProgressBar progressBar;
    /**
     * Set only in onCreate; it decides whether leaving this screen starts a new task or just
     * finishes.
     */
    boolean openedFromNotification = false;
    /**
     * Shown through setEmptyView only after a load that yields no rows.
     */
    ScrollView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception while reading the extras is swallowed and leaves the flag false.
        try{
            if(getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                // getBoolean returns false when NEWMESSAGE is absent, so only an explicit true
                // extra marks a notification launch.
                Boolean newMessage = bundle.getBoolean("NEWMESSAGE");
                if (newMessage)
                    openedFromNotification = true;
            }
        }catch (Exception e){}

        setContentView(R.layout.activity_messages);

        database = new WafDatabase(this);
        database.recreate();

        listView = (ListView) findViewById(R.id.listviewmessages);
        emptyView = (ScrollView) findViewById(android.R.id.empty);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        parentLayout = (RelativeLayout) findViewById(R.id.parentview);

        // The adapter holds the same messages list, so refilling that list and calling
        // notifyDataSetChanged is enough to show new contents.
        messageAdapter = new MessageAdapter(this, messages);
        // This activity is the OnDismissCallback, so dismissed rows arrive in onDismiss.
        SwipeDismissAdapter swipeDismissAdapter = new SwipeDismissAdapter(messageAdapter, this);

        AlphaInAnimationAdapter animatedAdapter = new AlphaInAnimationAdapter(swipeDismissAdapter);
        // The animation adapter is bound to the list it animates before the list gets it as its
        // adapter below.
        animatedAdapter.setAbsListView(listView);
        // Row fade-in animations begin 300 ms after the list first shows them.
        animatedAdapter.getViewAnimator().setInitialDelayMillis(300);

        listView.setClipToPadding(false);
        listView.setDivider(null);
        // With the divider drawable removed, the divider height only leaves an 8 dp gap between
        // rows; applyDimension turns dp into pixels, for example 16 px at a density of 2.0.
        listView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        listView.setFadingEdgeLength(0);
        listView.setFitsSystemWindows(true);
        // 12 dp of padding on every side, 36 px at a density of 3.0; because clipping to padding
        // is off, rows scroll through the padded area instead of being cut at its edge.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        listView.setPadding(padding, padding, padding, padding);
        listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setAdapter(animatedAdapter);

        setupToolbar();
    }

    /**
     * Makes the toolbar the action bar with a title and an up arrow, and attaches the right-swipe
     * exit gesture.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setTitle(getResources().getString(R.string.messages));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);

        // On the toolbar, as the list's touches go to SwipeDismissAdapter for deleting rows.
        toolbar.setOnTouchListener(new SwipeListener(MessageActivity.this){
            // Same exit path as the back key and the up button.
            @Override
            public void onSwipeRight() {
                hideKeyboard();

                if(openedFromNotification) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MessageActivity.this);
                    String UserID = sharedPreferences.getString("USERID", "");
                    Boolean LOGIN = sharedPreferences.getBoolean("LOGIN", false);
                    Boolean LOADED = sharedPreferences.getBoolean("LOADED", false);
                    Boolean PERMISSION = sharedPreferences.getBoolean("PERMISSIONREQUEST", false);

                    Intent intent;
                    Class<?> targetClass;
                    // Route: logged in with a non-empty USERID goes to HomeActivity if LOADED,
                    // else LoadingActivity; otherwise LandingActivity if PERMISSIONREQUEST, else
                    // SplashActivity. For example, LOGIN true with USERID "" still takes the else
                    // branch.
                    if (LOGIN && !UserID.equalsIgnoreCase("")) {
                        if (LOADED) {
                            intent = new Intent();
                            targetClass = HomeActivity.class;
                        } else {
                            intent = new Intent();
                            targetClass = LoadingActivity.class;
                        }
                    } else {
                        if (PERMISSION) {
                            intent = new Intent();
                            targetClass = LandingActivity.class;
                        } else {
                            intent = new Intent();
                            targetClass = SplashActivity.class;
                        }
                    }
                    intent.setClass(MessageActivity.this, targetClass);
                    // NEW_TASK with CLEAR_TASK drops the existing back stack, so the chosen
                    // activity becomes the root of a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MessageActivity.this.startActivity(intent);
                }

                // Finishing happens on every right swipe, whether or not an entry activity was
                // started above.
                MessageActivity.this.finish();
                MessageActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
    }

    /**
     * Used on every resume; it runs ReadMessageLoader, so opening the screen also marks unread
     * messages as read.
     */
    private void loadMessages() {
        messages.clear();
        messageAdapter.clear();
        progressBar.setVisibility(View.VISIBLE);

        // The progress bar stays visible until the loader's onPostExecute hides it.
        new ReadMessageLoader().execute();
    }

    /**
     * Used by messageReceiver; MessageLoader leaves every STATUS as stored.
     */
    private void reloadMessages() {
        messages.clear();
        messageAdapter.clear();
        progressBar.setVisibility(View.VISIBLE);

        new MessageLoader().execute();
    }

    /**
     * Reads all messages newest-ID first without changing them; if reading the cursor fails, it
     * falls back to ReadMessageLoader.
     */
    private class MessageLoader extends AsyncTask<String, String, Cursor> {

        @Override
        protected Cursor doInBackground(String... params) {
            String[] columns = {"ID", "TITLE", "MESSAGE", "TIMESTAMP", "STATUS"};

            // The database is opened on the background thread and closed in onPostExecute on the
            // UI thread once the cursor has been read, so the connection spans both threads.
            database.open();

            // Ordered by ID descending, so the row with the highest ID comes first in the list.
            return database.query("WAFMESSAGES", columns, "ID DESC");
        }

        @Override
        protected void onPostExecute(final Cursor result) {
            // onPostExecute already runs on the UI thread, where runOnUiThread runs the Runnable
            // at once.
            MessageActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing again here means that when two loads overlap, the later one
                    // replaces the list instead of appending to it.
                    messages.clear();
                    // A null cursor leaves the list empty, which leads to the empty view below.
                    if (result == null) {
                        database.close();
                    } else {
                        try {
                            for (int i = 0; i < result.getCount(); i++) {
                                result.moveToPosition(i);
                                // Indexes follow the columns array: 0 is ID, parsed to a long, and
                                // 4 is STATUS; a non-numeric ID throws NumberFormatException,
                                // which the catch below handles.
                                Message message = new Message(Long.parseLong(result.getString(0)), result.getString(1), result.getString(2), result.getString(3), result.getString(4));
                                messages.add(message);
                            }

                            result.close();
                            database.close();
                        } catch (Exception e) {
                            // Any failure while reading the cursor closes it and starts a
                            // ReadMessageLoader.
                            result.close();
                            database.close();
                            // Rows read before the failure are still shown by the code below until
                            // this loader clears and refills the list.
                            new ReadMessageLoader().execute();
                        }
                    }

                    // Rows present: hide both the spinner and the empty view and redraw the list.
                    if (messages.size() > 0) {
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        messageAdapter.notifyDataSetChanged();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        // Once set, the ListView itself shows emptyView whenever its adapter
                        // reports zero rows.
                        listView.setEmptyView(emptyView);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    // Loads the messages and marks unread ones (status "1") as read (status "2")
    private class ReadMessageLoader extends AsyncTask<String, String, Cursor> {

        @Override
        protected Cursor doInBackground(String... params) {
            String[] columns = {"ID", "TITLE", "MESSAGE", "TIMESTAMP", "STATUS"};

            database.open();

            return database.query("WAFMESSAGES", columns, "ID DESC");
        }

        @Override
        protected void onPostExecute(final Cursor result) {
            MessageActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messages.clear();
                    if (result == null) {
                        database.close();
                    } else {
                        try {
                            for (int i = 0; i < result.getCount(); i++) {
                                result.moveToPosition(i);
                                Message message = new Message(Long.parseLong(result.getString(0)), result.getString(1), result.getString(2), result.getString(3), result.getString(4));
                                messages.add(message);

                                // STATUS is compared without regard to case; a null STATUS throws
                                // NullPointerException, which ends the loop through the catch
                                // below.
                                if(result.getString(4).equalsIgnoreCase("1")) {
                                    ContentValues values = new ContentValues();
                                    values.put("STATUS", "2");
                                    String[] whereArgs = {result.getString(0)};

                                    // Each unread row is updated by its ID while the cursor is
                                    // still open; the Message already added keeps the status read
                                    // from the cursor, so it still carries "1" until the next
                                    // load.
                                    database.update("WAFMESSAGES", values, "ID = ?", whereArgs);
                                }
                            }

                            result.close();
                            database.close();
                        } catch (Exception e) {
                            // Unlike MessageLoader there is no retry here; whatever rows were read
                            // before the failure are what the list shows.
                            result.close();
                            database.close();
                        }
                    }

                    if (messages.size() > 0) {
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        messageAdapter.notifyDataSetChanged();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        listView.setEmptyView(emptyView);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Receives only while the activity is resumed, since onResume registers it and onPause
     * unregisters it through LocalBroadcastManager.
     */
    BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads 1000 ms after the broadcast; nothing removes the posted Runnable, so it runs
            // even if the activity pauses within that second.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadMessages();

                    try {
                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        // Cancels the notification posted under this fixed id; any exception is
                        // ignored.
                        notificationManager.cancel(2569563);
                    }catch (Exception e){}
                }
            }, 1000);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume reloads from the database, so returning to this screen also marks new
        // unread messages as read.
        loadMessages();

        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
                new IntentFilter("MessageReceived"));

        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Clears the same notification id as the receiver does, each time the screen resumes.
            notificationManager.cancel(2569563);
        }catch (Exception e){}
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with the registration in onResume so the receiver is never registered twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    @Override
    public void onDismiss(ViewGroup listView, int[] reverseSortedPositions) {
        for (int position : reverseSortedPositions) {
            // The id is read from the messages list at the adapter position, which relies on both
            // holding the same rows in the same order.
            String[] whereArgs = {String.valueOf(messages.get(position).getId())};

            database.open();
            database.deleteRows("WAFMESSAGES", "ID = ?", whereArgs);
            database.close();

            // Drops the row from the adapter at once; the database row is already deleted just
            // above.
            messageAdapter.remove(messageAdapter.getItem(position));

            // Starts a full reload from the database for each dismissed position.
            new ReadMessageLoader().execute();

            Snackbar.make(parentLayout, "Message deleted successfully", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // ATRIBUIÇÃO DO BOTÃO DE VOLTAR DA BARRA DE BAIXO
        if(keyCode == KeyEvent.KEYCODE_BACK){
            hideKeyboard();

                if(openedFromNotification) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MessageActivity.this);
                    String UserID = sharedPreferences.getString("USERID", "");
                    Boolean LOGIN = sharedPreferences.getBoolean("LOGIN", false);
                    Boolean LOADED = sharedPreferences.getBoolean("LOADED", false);
                    Boolean PERMISSION = sharedPreferences.getBoolean("PERMISSIONREQUEST", false);

                    Intent intent;
                    Class<?> targetClass;
                    if (LOGIN && !UserID.equalsIgnoreCase("")) {
                        if (LOADED) {
                            intent = new Intent();
                            targetClass = HomeActivity.class;
                        } else {
                            intent = new Intent();
                            targetClass = LoadingActivity.class;
                        }
                    } else {
                        if (PERMISSION) {
                            intent = new Intent();
                            targetClass = LandingActivity.class;
                        } else {
                            intent = new Intent();
                            targetClass = SplashActivity.class;
                        }
                    }
                    intent.setClass(MessageActivity.this, targetClass);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the up arrow enabled in setupToolbar.
        if(id == android.R.id.home){
            hideKeyboard();

                if(openedFromNotification) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MessageActivity.this);
                    String UserID = sharedPreferences.getString("USERID", "");
                    Boolean LOGIN = sharedPreferences.getBoolean("LOGIN", false);
                    Boolean LOADED = sharedPreferences.getBoolean("LOADED", false);
                    Boolean PERMISSION = sharedPreferences.getBoolean("PERMISSIONREQUEST", false);

                    Intent intent;
                    Class<?> targetClass;
                    if (LOGIN && !UserID.equalsIgnoreCase("")) {
                        if (LOADED) {
                            intent = new Intent();
                            targetClass = HomeActivity.class;
                        } else {
                            intent = new Intent();
                            targetClass = LoadingActivity.class;
                        }
                    } else {
                        if (PERMISSION) {
                            intent = new Intent();
                            targetClass = LandingActivity.class;
                        } else {
                            intent = new Intent();
                            targetClass = SplashActivity.class;
                        }
                    }
                    intent.setClass(MessageActivity.this, targetClass);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

            // Returning true marks the up press as handled, so the superclass never sees it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * getCurrentFocus returns null when no view has focus; the resulting NullPointerException is
     * swallowed, so the call then does nothing.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }
}
