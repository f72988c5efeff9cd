/*
 * Lets a signed-in user ask a remote service to email account reports: three Yes/No radio groups
 * choose which reports to include, and a text field gives the address to send them to. A tap on
 * send checks the groups in order and then the address. It turns each chosen label into a "1" or
 * "0" flag kept in fields, shows a blocking spinner and calls sendRequest. sendRequest reads the
 * user's stored email, device id, active account and token from default shared preferences and
 * sends them with the flags in an asynchronous GET. It then maps the JSON "response" code to one
 * of several alert dialogs posted to the UI thread. The back key, the toolbar home button and a
 * right swipe all close the screen with the same slide-out animation.
 */
package com.jalvirex.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.jalvirex.app.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.SwipeListener;
import app.util.UiUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class RequestReportsActivity extends AppCompatActivity {

    /**
     * Report flags read by sendRequest; they stay empty until a send tap that passes every check
     * sets each one to "1" or "0" just before the request is built.
     */
    String accountSummary = "";
    String invoiceReport = "";
    String consumptionReport = "";
    TextInputEditText emailField;
    /**
     * A new dialog is built on each send tap that passes every check, and the network callback
     * dismisses it on every outcome; sendRequest expects it to be set before it runs.
     */
    ProgressDialog progressDialog;

    /**
     * Assigned in onCreate and read only when send is tapped, to find which button in each group
     * is checked.
     */
    RadioGroup accountSummaryGroup, consumerInvoiceGroup, consumptionReportGroup;

    /**
     * When no view has focus, getCurrentFocus() returns null and the resulting exception is
     * swallowed, so the call then does nothing.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.requestreports));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);
        // A right swipe anywhere on the scrolling content closes the screen the same way the back
        // key and the toolbar home button do.
        findViewById(R.id.nested_scroll_view).setOnTouchListener(new SwipeListener(this) {
            @Override
            public void onSwipeRight() {
                hideKeyboard();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
    }

    /**
     * Builds a GET from stored account data, the typed address and the three flags, sends it
     * asynchronously and reports the result in a dialog; it needs progressDialog and the flag
     * fields set first.
     */
    private void sendRequest() {
        SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(this);
        // Missing preferences fall back to empty strings, so the request is still sent with those
        // values blank.
        String userName = pm.getString("EMAILADDRESS", "");
        String deviceId = pm.getString("DEVICEID", "");
        String activeAccount = pm.getString("ACTIVEACCESSIBLEACCOUNTS", "");
        String token = pm.getString("token", "");
        OkHttpClient client = new OkHttpClient();
        // Each phase of the call gets 30 seconds; a timeout ends in onFailure and its generic
        // error dialog.
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
        // The client may connect using either the modern or the compatible TLS configuration.
        client.setConnectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS));
        HttpUrl.Builder urlBuilder = HttpUrl.parse("https://apps.utility.example/v10/requestaccountreport.php").newBuilder();
        // addQueryParameter encodes each value for the query string, so characters such as '@' in
        // the addresses do not break the URL.
        urlBuilder.addQueryParameter("email", userName);
        urlBuilder.addQueryParameter("deviceid", deviceId);
        urlBuilder.addQueryParameter("accountidentifier", activeAccount);
        // The address is read again here without trimming, so spaces around it that passed the
        // blank check are sent as typed.
        urlBuilder.addQueryParameter("reportemail", emailField.getText().toString());
        urlBuilder.addQueryParameter("accountsummary", accountSummary);
        urlBuilder.addQueryParameter("invoicereport", invoiceReport);
        urlBuilder.addQueryParameter("consumpreport", consumptionReport);
        String url = urlBuilder.build().toString();
        // The token travels as a request header, not in the query string.
        Request request = new Request.Builder().header("token", token).url(url).build();

        // enqueue returns at once and the callback runs on an OkHttp worker thread, which is why
        // every dialog below is posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                // Dismissed before any branching, so the blocking spinner closes on every HTTP
                // response, successful or not.
                progressDialog.dismiss();
                // When response.isSuccessful() is false, no body is read and only the generic error is shown.
                if (!response.isSuccessful()) {
                    // The unread body is closed to release the connection.
                    response.body().close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(RequestReportsActivity.this).
                                    setMessage("Something went wrong. Please try again later.").
                                    setTitle("Oooopss...").
                                    setIcon(R.mipmap.ic_launcher).
                                    setCancelable(false).
                                    setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.cancel();
                                        }
                                    }). show();
                        }
                    });
                }
                else {
                    try {
                        // Reading and parsing the body happen on the worker thread; a malformed
                        // body or a missing "response" key throws JSONException and falls to the
                        // generic error below.
                        final JSONObject json = new JSONObject(response.body().string());
                        final String status = json.getString("response");
                        // Status matching ignores case, so "z" also takes the success branch; any
                        // code other than Z, Y or UNAVAILABLE shows the generic error.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // "Z" means the request was accepted, "Y" means a field was rejected
                                if (status.equalsIgnoreCase("Z")) {
                                    new AlertDialog.Builder(RequestReportsActivity.this).
                                            setMessage("The information you have requested will be available shortly.").
                                            setTitle("Nice...").
                                            setIcon(R.mipmap.ic_launcher).
                                            setCancelable(false).
                                            setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.cancel();
                                                }
                                            }).show();
                                    // Clearing the address after success means a second request
                                    // needs the address typed again.
                                    emailField.setText("");
                                }
                                else if (status.equalsIgnoreCase("Y")) {
                                    try {
                                        // Both keys are required; if either is missing, the inner
                                        // catch shows the generic error instead. An id "X" with
                                        // description "D" is shown as "X - D".
                                        final String failedMessage = json.getString("badFieldDescription");
                                        final String failedFieldIs = json.getString("badFieldId");
                                        new AlertDialog.Builder(RequestReportsActivity.this).
                                                setMessage(failedFieldIs + " - " + failedMessage).
                                                setTitle("Hmmm...").
                                                setIcon(R.mipmap.ic_launcher).
                                                setCancelable(false).
                                                setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.cancel();
                                                    }
                                                }).show();
                                    } catch (JSONException je) {
                                        new AlertDialog.Builder(RequestReportsActivity.this).
                                                setMessage("Something went wrong. Please try again later.").
                                                setTitle("Oooopss...").
                                                setIcon(R.mipmap.ic_launcher).
                                                setCancelable(false).
                                                setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.cancel();
                                                    }
                                                }). show();
                                    }
                                }
                                else if(status.equalsIgnoreCase("UNAVAILABLE")) {
                                    // UNAVAILABLE gets its own message instead of the generic one.
                                    new AlertDialog.Builder(RequestReportsActivity.this).
                                            setMessage("This app this currently unavailable. Please try again later.").
                                            setTitle("Hmmm...").
                                            setIcon(R.mipmap.ic_launcher).
                                            setCancelable(false).
                                            setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.cancel();
                                                }
                                            }).show();
                                }
                                else {
                                    new AlertDialog.Builder(RequestReportsActivity.this).
                                            setMessage("Something went wrong. Please try again later.").
                                            setTitle("Oooopss...").
                                            setIcon(R.mipmap.ic_launcher).
                                            setCancelable(false).
                                            setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.cancel();
                                                }
                                            }). show();
                                }
                            }
                        });
                    } catch (JSONException | IOException je) {
                        // Covers a body that can't be read (IOException) as well as bad JSON.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(RequestReportsActivity.this).
                                        setMessage("Something went wrong. Please try again later.").
                                        setTitle("Oooopss...").
                                        setIcon(R.mipmap.ic_launcher).
                                        setCancelable(false).
                                        setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.cancel();
                                            }
                                        }). show();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // Network failures, including the 30-second timeouts, end here; on this path the
                // spinner is dismissed inside the UI runnable.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        new AlertDialog.Builder(RequestReportsActivity.this).
                                setMessage("Something went wrong. Please try again later.").
                                setTitle("Oooopss...").
                                setIcon(R.mipmap.ic_launcher).
                                setCancelable(false).
                                setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                }). show();
                    }
                });
            }
        });
    }

    /**
     * Wires the send button's check-and-submit flow and the background view that hides the
     * keyboard when touched.
     */
    void setupListeners() {
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 is RadioGroup's value when no button in the group is checked.
                int accountSummaryID = accountSummaryGroup.getCheckedRadioButtonId();
                int consumerInvoiceID = consumerInvoiceGroup.getCheckedRadioButtonId();
                int consumptionReportID = consumptionReportGroup.getCheckedRadioButtonId();
                // Groups are checked in screen order, and only the first unanswered one is
                // reported per tap; with the summary answered and the invoices not, only the
                // invoice prompt shows, even if consumption is also unanswered.
                if (accountSummaryID == -1) {
                    new AlertDialog.Builder(RequestReportsActivity.this).
                            setMessage("Please select whether to Include Account Summary.").
                            setTitle("Hmmm...").
                            setIcon(R.mipmap.ic_launcher).
                            setCancelable(false).
                            setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            }). show();
                } else if (consumerInvoiceID == -1) {
                    new AlertDialog.Builder(RequestReportsActivity.this).
                            setMessage("Please select whether to Include Consumer Invoices.").
                            setTitle("Hmmm...").
                            setIcon(R.mipmap.ic_launcher).
                            setCancelable(false).
                            setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            }). show();
                } else if (consumptionReportID == -1) {
                    new AlertDialog.Builder(RequestReportsActivity.this).
                            setMessage("Please select whether to Include Consumption Report.").
                            setTitle("Hmmm...").
                            setIcon(R.mipmap.ic_launcher).
                            setCancelable(false).
                            setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            }). show();
                } else {
                    // The address only needs to be non-blank after trimming; its format is not
                    // checked here.
                    if (emailField.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(RequestReportsActivity.this, "Please fill in all required fields", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        hideKeyboard();
                        // Each report flag is sent as "1" for Yes and "0" otherwise
                        RadioButton t = (RadioButton) findViewById(accountSummaryID);
                        // Any label other than "Yes" (case ignored), such as "No", gives "0";
                        // summary Yes, invoices No and consumption yes send 1, 0 and 1.
                        if (t.getText().toString().equalsIgnoreCase("Yes"))
                            accountSummary = "1";
                        else accountSummary = "0";
                        t = (RadioButton) findViewById(consumerInvoiceID);
                        if (t.getText().toString().equalsIgnoreCase("Yes"))
                            invoiceReport = "1";
                        else invoiceReport = "0";
                        t = (RadioButton) findViewById(consumptionReportID);
                        if (t.getText().toString().equalsIgnoreCase("Yes"))
                            consumptionReport = "1";
                        else consumptionReport = "0";
                        // Non-cancelable, so the user can't dismiss it or tap send again until the
                        // callback dismisses it.
                        progressDialog = new ProgressDialog(RequestReportsActivity.this);
                        progressDialog.setMessage("Processing ...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // The flags and progressDialog must already be set at this point, since
                        // sendRequest and its callback read them.
                        sendRequest();
                    }
                }
            }
        });

        // Returning true consumes the touch, so a tap on the background view only hides the
        // keyboard.
        findViewById(R.id.parentview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard();
                return true;
            }
        });

    }
    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_requestreport);
        setupToolbar();
        emailField = (TextInputEditText) findViewById(R.id.emailaddress);
        accountSummaryGroup = (RadioGroup) findViewById(R.id.includeaccountsummary);
        consumerInvoiceGroup = (RadioGroup) findViewById(R.id.includeconsumerinvoice);
        consumptionReportGroup = (RadioGroup) findViewById(R.id.includeconsumptonreport);
        setupListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back finishes with the slide-right animation and still passes the event on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves like back; returning true marks the item as handled.
            case android.R.id.home:
                hideKeyboard();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
