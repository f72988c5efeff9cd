/*
 * Shows the user's upcoming payments from a remote endpoint, with a spinner while loading, an
 * empty view when none are due, and a tappable retry panel for any failure. onCreate wraps
 * PaymentsAdapter over the payments list in a fade-in adapter and then calls loadPayments, which
 * resets the screen and calls fetchPayments. That request sends the email, device ID, account
 * identifier and token read from default shared preferences. The reply is parsed on a worker
 * thread and applied through runOnUiThread, where an EXPIRED status clears the saved preferences
 * except two flags and opens the login screen.
 */
package com.jalvirex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import app.accounts.PaymentsAdapter;

import model.PaymentItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.HttpUrl;
import app.util.SwipeListener;
import app.util.UiUtils;

public class PaymentsActivity extends AppCompatActivity {
    /**
     * Passed to PaymentsAdapter in onCreate; the success branch appends to it and then calls
     * notifyDataSetChanged, while loadPayments and showRetry empty it.
     */
    ArrayList<PaymentItem> payments = new ArrayList<>();
    ListView listView;
    ScrollView emptyView;
    private PaymentsAdapter adapter;
    private ProgressBar progressBar;
    /**
     * A tap anywhere on this panel runs loadPayments again; see setupRetry.
     */
    private LinearLayout retryLayout;

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.upcomingpayment));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);
        // Swiping right closes the screen
        findViewById(R.id.listviewpayments).setOnTouchListener(new SwipeListener(PaymentsActivity.this) {
            @Override
            public void onSwipeRight() {
                hideKeyboard();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
    }

    /**
     * Resets to the loading state, with the list empty, the spinner visible and the retry panel
     * hidden, before fetching; the retry tap calls it too, so each attempt starts from scratch.
     */
    private void loadPayments() {
        payments.clear();
        adapter.clear();
        progressBar.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        fetchPayments();
    }

    private void fetchPayments() {
        // A missing key reads as an empty string and is sent as it is.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String emailAddress = prefs.getString("EMAILADDRESS", "");
        String accountNumber = prefs.getString("ACTIVEACCESSIBLEACCOUNTS", "");
        String deviceID = prefs.getString("DEVICEID", "");
        String token = prefs.getString("token", "");

        OkHttpClient httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        httpClient.setReadTimeout(30, TimeUnit.SECONDS);
        httpClient.setProtocols(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1));

        HttpUrl.Builder urlBuilder = HttpUrl.parse("https://apps.utility.example/v10/upcomingpayments.php").newBuilder();
        urlBuilder.addQueryParameter("email", emailAddress);
        urlBuilder.addQueryParameter("deviceid", deviceID);
        urlBuilder.addQueryParameter("accountidentifier", accountNumber);
        String url = urlBuilder.build().toString();

        // The saved token goes in a header and the body is empty; the other values are in the
        // query string.
        Request request = new Request.Builder()
                .addHeader("token", token)
                .url(url).post(RequestBody.create(null, new byte[0]))
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                // A non-2xx status shows the retry panel without parsing the body.
                if (!response.isSuccessful()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRetry();
                        }
                    });
                } else {
                    try {
                        String responseStr = response.body().string();
                        // The reply must be a JSON array whose element 0 is an object with a
                        // STATUS string and, for SUCCESS, whose element 1 is the array of
                        // payments, as in [{"STATUS":"SUCCESS"},[...]].
                        JSONArray parentArray = new JSONArray(responseStr);
                        final JSONObject statusObject = parentArray.getJSONObject(0);
                        final String status = statusObject.getString("STATUS");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Status comparisons ignore case.
                                if (status.equalsIgnoreCase("EXPIRED")) {
                                    Toast.makeText(PaymentsActivity.this, "Please login again", Toast.LENGTH_LONG).show();
                                    // These two settings survive the logout
                                    final boolean ALERTS = prefs.getBoolean("ALERTS", false);
                                    final Boolean PERMISSIONREQUESTED = prefs.getBoolean("PERMISSIONREQUEST", false);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    // The two flags were read before the clear, so the second
                                    // apply writes them back after every other key is gone.
                                    editor.clear();
                                    editor.apply();
                                    editor.putBoolean("ALERTS", ALERTS);
                                    editor.putBoolean("PERMISSIONREQUEST", PERMISSIONREQUESTED);
                                    editor.apply();

                                    // Login is started before finish, so this screen leaves the
                                    // back stack as the login screen opens.
                                    startActivity(new Intent(PaymentsActivity.this, LoginActivity.class));
                                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                    finish();
                                } else if (status.equalsIgnoreCase("UNAVAILABLE") || status.equalsIgnoreCase("ERROR")) {
                                    // UNAVAILABLE and ERROR both lead to the retry panel, as does
                                    // any unmatched status in the last else.
                                    showRetry();
                                } else if (status.equalsIgnoreCase("SUCCESS")) {
                                    try {
                                        // Each payment object needs isOverdue, dueDate, dueAmount
                                        // and message as strings; the loop index becomes the
                                        // item's first argument, so the first payment gets 0 and
                                        // the third gets 2.
                                        JSONArray paymentsArray = parentArray.getJSONArray(1);
                                        if (paymentsArray.length() > 0) {
                                            for (int i = 0; i < paymentsArray.length(); i++) {
                                                JSONObject paymentObject = paymentsArray.getJSONObject(i);

                                                String overdue = paymentObject.getString("isOverdue");
                                                String duedate = paymentObject.getString("dueDate");
                                                String amount = paymentObject.getString("dueAmount");
                                                String message = paymentObject.getString("message");

                                                payments.add(new PaymentItem(i, overdue, duedate, amount, message));
                                            }
                                        }
                                    } catch (Exception ex) {
                                        // showRetry clears the list, so entries parsed before the
                                        // failure are dropped, and the empty view stays hidden.
                                        showRetry();
                                        return;
                                    }

                                    // A SUCCESS with an empty payments array, such as
                                    // [{"STATUS":"SUCCESS"},[]], ends in the else branch and shows
                                    // the empty view, not the retry panel.
                                    if (payments.size() > 0) {
                                        progressBar.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.GONE);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        progressBar.setVisibility(View.GONE);
                                        listView.setEmptyView(emptyView);
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    showRetry();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // Reached when the body is not a JSON array, when the array is empty, or
                        // when element 0 lacks STATUS.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showRetry();
                            }
                        });
                    }
                }
            }

            // No response arrived, for example after a 30-second timeout, so the retry panel is
            // shown.
            @Override
            public void onFailure(Request request, IOException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRetry();
                    }
                });
            }
        });
    }

    /**
     * Empties the list and adapter and hides the spinner before showing the retry panel; the empty
     * view's visibility is not changed here.
     */
    private void showRetry() {
        payments.clear();
        adapter.clear();
        progressBar.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same keyboard hiding as in the other screens: with nothing focused, the null focus throws
     * and the catch turns the call into a no-op.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {

        }
    }

    /**
     * The whole retry panel is the click target, and each tap starts a new request through
     * loadPayments.
     */
    void setupRetry() {
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPayments();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments);

        listView = (ListView) findViewById(R.id.listviewpayments);
        emptyView = (ScrollView) findViewById(android.R.id.empty);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        retryLayout = (LinearLayout) findViewById(R.id.btnRetry);
        // The list view is given the fade-in wrapper, while the inner adapter is kept in a field
        // so loadPayments, showRetry and the callbacks can clear it and notify it directly.
        adapter = new PaymentsAdapter(this, payments);
        AlphaInAnimationAdapter animatedAdapter = new AlphaInAnimationAdapter(adapter);
        animatedAdapter.setAbsListView(listView);
        // The first row's fade-in starts after a 300 ms delay.
        animatedAdapter.getViewAnimator().setInitialDelayMillis(300);

        listView.setClipToPadding(false);
        listView.setDivider(null);
        float dpHeight = 8;
        // applyDimension multiplies the dp value by the display density and the cast truncates: at
        // density 2.0 the 8 dp divider is 16 px, and at 2.625 it is 21 px.
        int pixelDividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpHeight, getResources().getDisplayMetrics());
        listView.setDividerHeight(pixelDividerHeight);

        listView.setFadingEdgeLength(0);
        listView.setFitsSystemWindows(true);
        float dpPadding = 12;
        // 12 dp at density 3.0 gives 36 px on each side; with setClipToPadding(false), rows scroll
        // through this padding instead of being cut off at it.
        int pixelPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpPadding, getResources().getDisplayMetrics());
        listView.setPadding(pixelPadding, pixelPadding, pixelPadding, pixelPadding);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setAdapter(animatedAdapter);

        // setupToolbar attaches the swipe listener to the list view; loadPayments comes last
        // because it uses the adapter, progress bar and retry panel assigned above.
        setupToolbar();
        setupRetry();

        loadPayments();
    }

    /**
     * Back finishes the screen with the slide animation, and the key event still goes to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the up arrow is consumed here; other items go to the superclass.
     */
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
}
