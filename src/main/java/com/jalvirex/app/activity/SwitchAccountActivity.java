/*
 * Shows the accounts the signed-in user can switch to, loaded from a remote account-list service
 * each time the screen opens and after each retry tap. onCreate sets up the list, its fade-in
 * adapter, the toolbar with swipe-to-close and the retry tap, then calls refreshAccounts, which
 * clears the shared accounts list, shows the spinner and starts an asynchronous request. The
 * response is parsed on a worker thread and handled on the UI thread. An expired session wipes
 * stored preferences and opens LoginActivity, any other non-success status shows the retry view,
 * and success fills the accounts list, rewrites the stored account identifiers in the local
 * database and refreshes the adapter. The Back key, the toolbar home button and a right swipe all
 * close the screen with the same slide animation.
 */
package com.jalvirex.app.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalvirex.app.R;

import app.accounts.AccountSwitchAdapter;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.HttpUrl;
import model.AccountSummary;
import app.util.WafDatabase;
import app.util.SwipeListener;
import app.util.UiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchAccountActivity extends AppCompatActivity {

    /**
     * Wraps the same accounts list that the response handler fills, so calling
     * notifyDataSetChanged after filling is what makes new rows appear; the list reaches it
     * through the fade-in adapter.
     */
    private AccountSwitchAdapter accountAdapter;
    ListView accountList;
    /**
     * Shared by the adapter and the response handler: refreshAccounts and showRetry clear it, and
     * accounts are appended to it on the UI thread as they are parsed.
     */
    ArrayList<AccountSummary> accounts = new ArrayList<AccountSummary>();
    /**
     * Shown only when handling of a SUCCESS response ends with no accounts; it is registered as
     * the list's empty view at that point.
     */
    ScrollView emptyView;
    private ProgressBar progressBar;
    private LinearLayout retryLayout;

    /**
     * Must run after setContentView, since it looks up the toolbar and list views; a right swipe
     * on the list closes the screen the same way as Back and the home button.
     */
    private void initToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getResources().getString(R.string.switchaccount));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);
        findViewById(R.id.listviewaccounts).setOnTouchListener(new SwipeListener(this) {
            @Override
            public void onSwipeRight() {
                SwitchAccountActivity.this.hideKeyboard();
                SwitchAccountActivity.this.finish();
                SwitchAccountActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
    }

    /**
     * Puts the screen back into its loading state before each request, then starts fetchAccounts;
     * it is called from onCreate and from the retry tap.
     */
    private void refreshAccounts() {
        accounts.clear();
        progressBar.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        fetchAccounts();
    }

    /**
     * Builds a fresh client with 30-second connect, read and write timeouts and modern or
     * compatible TLS, sends the stored email and device id as query parameters and the token as a
     * header, and enqueues the call so the network work runs off the main thread. Missing
     * preferences are sent as empty strings and do not stop the request.
     */
    private void fetchAccounts() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String email = sharedPreferences.getString("EMAILADDRESS", "");
        String deviceId = sharedPreferences.getString("DEVICEID", "");
        String token = sharedPreferences.getString("token", "");
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
        client.setConnectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS));
        HttpUrl.Builder builder = HttpUrl.parse("https://api.utility.example/v10/accountlist.php").newBuilder();
        builder.addQueryParameter("email", email);
        builder.addQueryParameter("deviceid", deviceId);
        String url = builder.build().toString();
        Request.Builder aBuilder = new Request.Builder();
        aBuilder.header("token", token);
        aBuilder.url(url);
        client.newCall(aBuilder.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        final String responseBody = response.body().string();
                        final JSONArray responseArray = new JSONArray(responseBody);
                        // A body that is not an array, or that has no STATUS, throws here and ends
                        // in the JSONException handler, which shows the retry view.
                        final String status = responseArray.getJSONObject(0).getString("STATUS");
                        SwitchAccountActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The comparison ignores case, so expired or Expired also sends
                                // the user back to login.
                                if (status.equalsIgnoreCase("EXPIRED")) {
                                    Toast.makeText(SwitchAccountActivity.this, "Please login again", Toast.LENGTH_LONG).show();
                                    // session expired: clear stored preferences but keep the alert and permission flags
                                    final boolean alertOn = sharedPreferences.getBoolean("ALERTS", false);
                                    final Boolean permissionRequest = sharedPreferences.getBoolean("PERMISSIONREQUEST", false);
                                    SharedPreferences.Editor edit = sharedPreferences.edit();
                                    // The first apply commits the clear; the two flags are then
                                    // put and applied on the same editor, so they are written back
                                    // after the wipe.
                                    edit.clear();
                                    edit.apply();
                                    edit.putBoolean("ALERTS", alertOn);
                                    edit.putBoolean("PERMISSIONREQUEST", permissionRequest);
                                    edit.apply();

                                    // Calling finish after starting LoginActivity takes this
                                    // screen off the back stack, so Back from the login screen
                                    // does not return here.
                                    Intent intent = new Intent(SwitchAccountActivity.this, LoginActivity.class);
                                    SwitchAccountActivity.this.startActivity(intent);
                                    SwitchAccountActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                    SwitchAccountActivity.this.finish();
                                } else if (status.equalsIgnoreCase("UNAVAILABLE") || status.equalsIgnoreCase("ERROR") || !status.equalsIgnoreCase("SUCCESS")) {
                                    showRetry();
                                } else {
                                    try {
                                        // recreate runs before the length check, so it runs even
                                        // when the array is empty; the database work below all
                                        // happens on the UI thread.
                                        JSONArray accountArray = responseArray.getJSONArray(1);
                                        WafDatabase new_database = new WafDatabase(SwitchAccountActivity.this);
                                        new_database.recreate();
                                        // The stored table is emptied only when the server returns
                                        // at least one account.
                                        if (accountArray.length() > 0) {
                                            new_database.open();
                                            new_database.deleteAll("WAFACCESSIBLEACCOUNTS");
                                            new_database.close();
                                            for (int i = 0; i < accountArray.length(); i++) {

                                                // Each entry needs an attributes object and a
                                                // LastStatement object; a missing field throws and
                                                // jumps to the catch below. All amounts stay strings
                                                // and are shown as sent, except for the credit
                                                // rewrite.
                                                JSONObject accountEntry = accountArray.getJSONObject(i);
                                                JSONObject accountObj = accountEntry.getJSONObject("attributes");
                                                String accountIdentifier = accountObj.getString("accountIdentifier");
                                                String accountName = accountObj.getString("accountName");
                                                String hasOverdue = accountObj.getString("hasOverdue");
                                                String overdueAmount = accountObj.getString("overdueAmount");
                                                String totalOwing = accountObj.getString("totalOwing");
                                                JSONObject stmtObj = accountEntry.getJSONObject("LastStatement");
                                                String statementDate = stmtObj.getString("statementDate");
                                                String closingBalance = stmtObj.getString("closingBalance");
                                                String owingLabel = "TOTAL OWING";
                                                String dueNote;
                                                String overdueNote;
                                                // a negative closing balance means the account is in credit
                                                if (closingBalance.contains("-")) {
                                                    // For example, a closing balance of -45.10 becomes
                                                    // 45.10 CR. totalOwing gets the CR suffix whether or
                                                    // not it was negative, so 12.00 becomes 12.00 CR.
                                                    closingBalance = closingBalance.replace("-", "") + " CR";
                                                    totalOwing = totalOwing.replace("-", "") + " CR";
                                                    owingLabel = "Account in Credit";
                                                    dueNote = "";
                                                    overdueNote = "";
                                                } else if (hasOverdue.equalsIgnoreCase("true")) {
                                                    dueNote = "If paid today";
                                                    overdueNote = "Please pay now";
                                                } else {
                                                    dueNote = "No payments due ";
                                                    overdueNote = "Nothing overdue";
                                                }
                                                // The loop index is passed as the row position, so
                                                // positions run 0, 1, 2 and so on, in server order.
                                                accounts.add(new AccountSummary(i, accountName, accountIdentifier, closingBalance, statementDate, owingLabel, totalOwing, dueNote, overdueAmount, overdueNote));
                                                new_database.open();
                                                // The new ID is one more than the maximum that maxId
                                                // reports, read again for each account, so with IDs
                                                // 1 and 2 stored the next insert gets 3. The
                                                // database is opened and closed around each single
                                                // call.
                                                int max = new_database.maxId("WAFACCESSIBLEACCOUNTS") + 1;
                                                new_database.close();
                                                ContentValues contentValues = new ContentValues();
                                                contentValues.put("ID", Integer.valueOf(max));
                                                contentValues.put("ACCOUNTIDENTIFIER", accountIdentifier);
                                                new_database.open();
                                                new_database.insert("WAFACCESSIBLEACCOUNTS", contentValues);
                                                new_database.close();
                                            }
                                        }
                                    } catch (Exception e) {
                                        // showRetry empties the accounts list, so the check below
                                        // then takes the empty branch and shows the empty view as
                                        // well as the retry view.
                                        showRetry();
                                    }
                                    // Runs after the try block whether or not parsing succeeded; a
                                    // non-empty list hides the spinner and the empty view and
                                    // tells the adapter to redraw.
                                    if (accounts.size() > 0) {
                                        progressBar.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.GONE);
                                        accountAdapter.notifyDataSetChanged();
                                    } else {
                                        progressBar.setVisibility(View.GONE);
                                        accountList.setEmptyView(emptyView);
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // Malformed JSON at the top level is reported the same way as a failed
                        // request.
                        SwitchAccountActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showRetry();
                            }
                        });
                    }
                } else {
                    // A non-2xx HTTP response ends here, and network errors or timeouts end in
                    // onFailure below; both show the retry view.
                    SwitchAccountActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRetry();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                SwitchAccountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRetry();
                    }
                });
            }
        });
    }

    /**
     * Clears the rows and swaps the spinner for the tappable retry layout; the adapter is not
     * notified here.
     */
    private void showRetry() {
        accounts.clear();
        progressBar.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Any exception is swallowed, which covers the case where no view has focus and
     * getCurrentFocus returns null.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * A tap restarts loading, and refreshAccounts hides the layout again until the next failure.
     */
    void setRetryListener() {
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAccounts();
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_switchaccount);
        accountList = (ListView) findViewById(R.id.listviewaccounts);
        emptyView = (ScrollView) findViewById(android.R.id.empty);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        retryLayout = (LinearLayout) findViewById(R.id.btnRetry);
        // The adapter is built over the shared accounts list before any data arrives, then wrapped
        // so that rows fade in, with a 300 ms animation delay.
        accountAdapter = new AccountSwitchAdapter(this, accounts);
        AlphaInAnimationAdapter animatedAdapter = new AlphaInAnimationAdapter(accountAdapter);
        animatedAdapter.setAbsListView(accountList);
        animatedAdapter.getViewAnimator().setAnimationDelayMillis(300);
        accountList.setClipToPadding(false);
        // The default divider line is removed, but its height is still set below, so it acts as
        // spacing between rows.
        accountList.setDivider(null);
        Resources resources = getResources();
        // 8 dp becomes 16 px at a display density of 2.0.
        int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, resources.getDisplayMetrics());
        accountList.setDividerHeight(dividerHeight);
        accountList.setFadingEdgeLength(0);
        accountList.setFitsSystemWindows(true);
        // Adds 12 dp of padding on every side; because clipToPadding is false, rows scroll into
        // the padded area.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, resources.getDisplayMetrics());
        accountList.setPadding(padding, padding, padding, padding);
        accountList.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        accountList.setAdapter(animatedAdapter);
        initToolbar();
        setRetryListener();
        // Must come last, because refreshAccounts uses the spinner and retry layout found above.
        refreshAccounts();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // After finishing, the event still goes to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar up arrow is handled here; it closes the screen the same way as Back and
        // a right swipe.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        hideKeyboard();
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        return true;
    }
}
