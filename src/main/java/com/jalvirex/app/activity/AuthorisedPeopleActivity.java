/*
 * Shows the people authorised on the active account, fetched from a billing web service. onCreate
 * wires a ListView to an adapter over the authorisedUsers list. refresh then clears that list, and
 * loadAuthorisedUsers sends an asynchronous request built from values in default preferences plus
 * a token header. The OkHttp callbacks run off the main thread, so each list change and each UI
 * change they make is posted through runOnUiThread. A non-success status or any failure shows the
 * retry button, whose click calls refresh again; an expired status wipes stored preferences and
 * opens LoginActivity.
 */
package com.jalvirex.app.activity;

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

import app.accounts.AuthorisedPeopleAdapter;
import app.util.SwipeListener;
import app.util.UiUtils;

import com.jalvirex.app.R;

import model.AuthorisedUser;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class AuthorisedPeopleActivity extends AppCompatActivity {
    ListView listView;
    ScrollView emptyView;
    /**
     * The adapter is given this list, and the code changes it in place; a change reaches the
     * screen only through notifyDataSetChanged or the empty-view switch in the response handler.
     */
    ArrayList<AuthorisedUser> authorisedUsers = new ArrayList<>();
    private AuthorisedPeopleAdapter adapter;
    private ProgressBar progressBar;
    /**
     * Made visible by showRetry and hidden again by refresh at the start of each load.
     */
    private LinearLayout retryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorisedpeople);

        // Setup listView.
        this.listView = (ListView) findViewById(R.id.listviewauthorisedpeople);
        this.emptyView = (ScrollView) findViewById(android.R.id.empty);
        this.progressBar = (ProgressBar) findViewById(R.id.progress);
        this.retryButton = (LinearLayout) findViewById(R.id.btnRetry);

        // The adapter receives the activity's own list, which the response handler later adds to.
        this.adapter = new AuthorisedPeopleAdapter(this, this.authorisedUsers);

        // Wraps the real adapter so rows fade in; the wrapper is what setAdapter receives below,
        // while notifyDataSetChanged is still called on the inner adapter.
        AlphaInAnimationAdapter animatedAdapter = new AlphaInAnimationAdapter(this.adapter);
        animatedAdapter.setAbsListView(this.listView);
        // Adds a 300 ms delay before the first row animates.
        animatedAdapter.getViewAnimator().setInitialDelayMillis(300);

        // With clipping off, rows scroll through the 12dp padding set below instead of being cut
        // at its edge.
        this.listView.setClipToPadding(false);
        // The divider drawable is removed, so the divider height set below only leaves an 8dp gap
        // between rows.
        this.listView.setDivider(null);

        Resources r = getResources();
        // At density 2.0, 8dp gives 16px and the 12dp padding below
        // gives 24px. The int cast truncates, so at density 1.33, 8dp becomes 10px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, r.getDisplayMetrics());
        this.listView.setDividerHeight((int) px);
        this.listView.setFadingEdgeLength(0);
        this.listView.setFitsSystemWindows(true);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, r.getDisplayMetrics());
        this.listView.setPadding(padding, padding, padding, padding);

        this.listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.listView.setAdapter(animatedAdapter);

        setupToolbar();

        setupRetryListener();

        // Starts the first load; the list is still empty here, so the clear inside refresh changes
        // nothing on this call.
        refresh();
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getResources().getString(R.string.authorisedpeople));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);
        // A right swipe on the list closes the screen with the same slide-out animation used by
        // back and Up.
        findViewById(R.id.listviewauthorisedpeople).setOnTouchListener(new SwipeListener(this) {
            @Override
            public void onSwipeRight() {
                AuthorisedPeopleActivity.this.finish();
                AuthorisedPeopleActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
    }

    /**
     * Old rows are cleared first so a retry does not append to the previous list.
     */
    private void refresh() {
        this.authorisedUsers.clear();
        // The progress bar stays visible until a response handler or showRetry hides it.
        this.progressBar.setVisibility(View.VISIBLE);
        this.retryButton.setVisibility(View.GONE);
        loadAuthorisedUsers();
    }

    private void loadAuthorisedUsers() {
        // prefs is final because the response runnable reads it again and rewrites it when the
        // session has expired.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Retrieve email, account id, device id and token.
        String email = prefs.getString("EMAILADDRESS", "");
        // Missing keys fall back to the defaults given here, and the request is still sent.
        String accountidentifier = prefs.getString("ACTIVEACCESSIBLEACCOUNTS", "");
        String deviceid = prefs.getString("DEVICEID", "");
        // The token is sent as a request header, not as a query parameter.
        String token = prefs.getString("token", "");

        // A new client is created for every load, including every retry.
        OkHttpClient client = new OkHttpClient();
        // Connect, read and write each time out after 30 seconds; a timeout ends in showRetry,
        // through onFailure or through the IOException catch while reading the body.
        client.setConnectTimeout(30L, TimeUnit.SECONDS);
        client.setReadTimeout(30L, TimeUnit.SECONDS);
        client.setWriteTimeout(30L, TimeUnit.SECONDS);
        // Connections use the modern TLS spec first, with the compatible spec as the fallback.
        client.setConnectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS));

        // Build url
        HttpUrl.Builder newUrl = HttpUrl.parse("https://billing.example/v10/authorisedusers.php").newBuilder();
        // addQueryParameter percent-encodes each value before it is added to the URL.
        newUrl.addQueryParameter("email", email);
        newUrl.addQueryParameter("deviceid", deviceid);
        newUrl.addQueryParameter("accountidentifier", accountidentifier);
        String url = newUrl.build().toString();

        // Create request.
        Request request = new Request.Builder()
                .header("token", token)
                .url(url)
                .build();

        // Send the request.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                // When isSuccessful() is false the body is not read and only the retry button is shown.
                if (!response.isSuccessful()) {
                    // Closing the unread body releases the connection before the retry state is
                    // shown.
                    response.body().close();
                    AuthorisedPeopleActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            AuthorisedPeopleActivity.this.showRetry();
                        }
                    });
                    return;
                }

                try {
                    // Retrieve response result.
                    String result = response.body().string();

                    // The body must be a JSON array whose element 0 holds STATUS and, on success,
                    // whose element 1 holds the users, e.g.
                    // [{"STATUS":"SUCCESS"},[{"name":"A","emailAddress":"a@b","authority":"X"}]];
                    // a non-array body or a missing STATUS throws JSONException.
                    JSONArray responseArray = new JSONArray(result);
                    JSONObject responseDetails = responseArray.getJSONObject(0);
                    final String status = responseDetails.getString("STATUS");

                    AuthorisedPeopleActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // The match ignores case, so "expired" is handled the same way.
                            if (status.equalsIgnoreCase("EXPIRED")) {
                                Toast.makeText(AuthorisedPeopleActivity.this, "Please login again", Toast.LENGTH_LONG).show();
                                // ALERTS and PERMISSIONREQUEST are read before the clear so they
                                // survive the wipe; every other stored value, including the token,
                                // is removed.
                                boolean alerts = prefs.getBoolean("ALERTS", false);
                                Boolean permissionRequest = prefs.getBoolean("PERMISSIONREQUEST", false);
                                SharedPreferences.Editor editor = prefs.edit();
                                // The first apply commits the wipe, and the same editor is then
                                // reused to write the two saved flags back.
                                editor.clear();
                                editor.apply();
                                editor.putBoolean("ALERTS", alerts);
                                editor.putBoolean("PERMISSIONREQUEST", permissionRequest);
                                editor.apply();

                                // Login is started before finish, so the back stack goes to the
                                // login screen instead of this one.
                                AuthorisedPeopleActivity.this.startActivity(new Intent(AuthorisedPeopleActivity.this, LoginActivity.class));
                                AuthorisedPeopleActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                AuthorisedPeopleActivity.this.finish();
                            } else if (status.equalsIgnoreCase("UNAVAILABLE") || status.equalsIgnoreCase("ERROR")
                                    || !status.equalsIgnoreCase("SUCCESS")) {
                                AuthorisedPeopleActivity.this.showRetry();
                            } else {
                                try {
                                    // Authorised Users contained.
                                    JSONArray jsonArray = responseArray.getJSONArray(1);
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonobj = jsonArray.getJSONObject(i);
                                            String name = jsonobj.getString("name");
                                            String emailaddress = jsonobj.getString("emailAddress");
                                            String authority = jsonobj.getString("authority");
                                            // The loop index is passed as the first AuthorisedUser
                                            // argument, so entries are numbered 0, 1, 2 in
                                            // response order.
                                            AuthorisedPeopleActivity.this.authorisedUsers.add(new AuthorisedUser(i, name, emailaddress, authority));
                                        }
                                    }
                                } catch (Exception e1) {
                                    // A missing field or a non-array element 1 lands here, and
                                    // showRetry empties any rows already added.
                                    AuthorisedPeopleActivity.this.showRetry();
                                }

                                // Users were found: hide the progress bar and the empty view, then
                                // let the adapter redraw.
                                if (AuthorisedPeopleActivity.this.authorisedUsers.size() > 0) {
                                    AuthorisedPeopleActivity.this.progressBar.setVisibility(View.GONE);
                                    AuthorisedPeopleActivity.this.emptyView.setVisibility(View.GONE);
                                    // Update UI from adapter.
                                    AuthorisedPeopleActivity.this.adapter.notifyDataSetChanged();
                                } else {
                                    AuthorisedPeopleActivity.this.progressBar.setVisibility(View.GONE);
                                    // The empty view is attached to the ListView here, when a
                                    // successful load returns no users.
                                    AuthorisedPeopleActivity.this.listView.setEmptyView(AuthorisedPeopleActivity.this.emptyView);
                                    AuthorisedPeopleActivity.this.emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });

                } catch (JSONException | IOException e) {
                    // A failed body read or malformed JSON on the worker thread still switches to
                    // the retry state on the UI thread.
                    AuthorisedPeopleActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            AuthorisedPeopleActivity.this.showRetry();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // Network errors and timeouts that happen before any response also end in the
                // retry state.
                AuthorisedPeopleActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        AuthorisedPeopleActivity.this.showRetry();
                    }
                });
            }
        });
    }

    /**
     * Empties the list, hides the progress bar and shows the retry button; each caller reaches it
     * through the UI thread.
     */
    private void showRetry() {
        this.authorisedUsers.clear();
        this.progressBar.setVisibility(View.GONE);

        this.retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the soft keyboard for the focused view; when nothing has focus, getCurrentFocus
     * returns null and the resulting exception is ignored.
     */
    public void hideKeyboard() {
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    void setupRetryListener() {
        // refresh hides this button, so a second tap cannot start a parallel request until a later
        // failure shows it again.
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthorisedPeopleActivity.this.refresh();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar Up item is handled here; it closes the screen like back, and returning
        // true marks it as consumed.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        hideKeyboard();
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event still goes to super, so it is not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }
}
