/*
 * Signs a user in against the login service and turns the reply into the session state that other
 * screens rely on. The Login button checks both fields, hides the keyboard, shows a non-cancelable
 * progress dialog and then calls login. login sends the email, password and a persistent device id
 * through OkHttp on a background thread. The reply is parsed there, but every dialog, preference
 * write, database reset and navigation runs back on the UI thread. Back, Up and a right swipe all
 * close the screen with the same right slide transition.
 */
package com.jalvirex.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.jalvirex.app.R;
import com.jalvirex.app.activity.nologin.LandingActivity;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.SwipeListener;
import app.util.UiUtils;
import app.util.WafDatabase;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Login form. On SUCCESS it stores the session preferences that every signed-in screen reads and
 * opens LoadingActivity. With the extra SHOWSKIP true, a Skip button leads to LandingActivity.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Bound in onCreate before setupViews, so the click handlers can read them.
     */
    TextInputEditText emailField, passwordField;
    /**
     * Created anew on each Login tap and dismissed by whichever outcome login reaches. login reads
     * this field, so it must be set before login is called.
     */
    ProgressDialog progressDialog;

    /**
     * Hides the soft keyboard for the focused view. When nothing has focus, getCurrentFocus
     * returns null and the resulting exception is caught, so callers need no focus check.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {

        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.login));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);
        // A right swipe on the scroll view acts like Back: it hides the keyboard, closes the
        // screen and plays the right slide.
        findViewById(R.id.nested_scroll_view).setOnTouchListener(new SwipeListener(LoginActivity.this) {
            @Override
            public void onSwipeRight() {
                hideKeyboard();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
    }

    /**
     * The generic failure dialog. It must run on the UI thread because it builds and shows a
     * dialog, and it is not cancelable, so the user has to tap Okay.
     */
    private void showErrorDialog() {
        new AlertDialog.Builder(LoginActivity.this)
                .setMessage("Something went wrong. Please try again later.")
                .setTitle("Oooopss...")
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * A failed call, a failed reply or a bad body: from any thread, the progress goes and the error
     * dialog shows.
     */
    private void showFailure() {
        // OkHttp calls back on a background thread, so both UI steps are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                showErrorDialog();
            }
        });
    }

    /**
     * Precondition: the caller has already shown progressDialog; each outcome dismisses it on the
     * UI thread.
     */
    private void login() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The device id is made once and kept until the preferences are wiped.
        String deviceId = prefs.getString("DEVICEID", "");
        // An empty value means the id was never set or has been wiped. The new id is written with
        // apply, so it is saved asynchronously while the local copy is used at once.
        if (deviceId.equalsIgnoreCase("")) {
            deviceId = UiUtils.generateUuid();
            prefs.edit().putString("DEVICEID", deviceId).apply();
        }
        final String warDeviceId = deviceId;
        // These final copies let the response callback store the same device id and trimmed email
        // that the request used.
        final String warEmailAddress = emailField.getText().toString().trim();

        // A new client is made for each attempt, with 30-second connect, read and write timeouts.
        // A request that stalls for longer ends in onFailure.
        OkHttpClient httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(30L, TimeUnit.SECONDS);
        httpClient.setReadTimeout(30L, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(30L, TimeUnit.SECONDS);
        // CLEARTEXT is not in this list, so the client accepts only TLS connections.
        httpClient.setConnectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS));

        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse("https://apps.utility.example/v10/login.php").newBuilder();
        // addQueryParameter encodes each value, so characters such as + in the email are not sent
        // raw.
        httpUrlBuilder.addQueryParameter("email", warEmailAddress);
        httpUrlBuilder.addQueryParameter("password", passwordField.getText().toString());
        httpUrlBuilder.addQueryParameter("deviceid", warDeviceId);
        String warUrl = httpUrlBuilder.build().toString();

        // Request.Builder defaults to GET, so all inputs travel in the URL query, alongside the
        // token header.
        Request httpRequest = new Request.Builder().header("token", "YOUR_API_TOKEN").url(warUrl).build();

        // enqueue returns at once. Exactly one of onFailure or onResponse runs later, on an OkHttp
        // worker thread.
        httpClient.newCall(httpRequest).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                showFailure();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A non-2xx HTTP status is treated the same as a network failure.
                if (!response.isSuccessful()) {
                    showFailure();
                } else {
                    try {
                        // Element 0 carries only STATUS; the session sits in element 1 and is
                        // read only when STATUS is SUCCESS.
                        final JSONArray wafjsonarray = new JSONArray(response.body().string());
                        // A body that is not a JSON array, or a missing STATUS, throws
                        // JSONException here; the outer catch turns it into the failure dialog.
                        final String warstatus = wafjsonarray.getJSONObject(0).getString("STATUS");

                        // The parsed array and the status are final so that the UI runnable can
                        // read them.
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Dismissed before any branch, so every STATUS leaves the spinner
                                // closed.
                                progressDialog.dismiss();
                                if (warstatus.equalsIgnoreCase("SUCCESS")) {
                                    try {
                                        JSONObject wafSessionObject = wafjsonarray.getJSONObject(1);

                                        SharedPreferences.Editor editor = prefs.edit();
                                        // These keys form the session. For example, a reply with
                                        // userId 7 and multipleAccount "TRUE" stores USERID "7"
                                        // and MULTIPLEACCOUNT true, because the comparison ignores
                                        // case.
                                        editor.putBoolean("LOGIN", true);
                                        editor.putString("USERID", wafSessionObject.getString("userId"));
                                        editor.putString("EMAILADDRESS", warEmailAddress);
                                        editor.putString("DEVICEID", warDeviceId);
                                        editor.putString("token", wafSessionObject.getString("token"));
                                        editor.putString("CUSTOMERNAME", wafSessionObject.getString("customerName"));
                                        // The single accountIdentifier is stored as the value of
                                        // the active accessible accounts.
                                        editor.putString("ACTIVEACCESSIBLEACCOUNTS", wafSessionObject.getString("accountIdentifier"));
                                        editor.putBoolean("MULTIPLEACCOUNT", wafSessionObject.getString("multipleAccount").equalsIgnoreCase("true"));
                                        editor.apply();

                                        // The signed-in account is the one accessible account until
                                        // SwitchAccountActivity stores the full list.
                                        WafDatabase database = new WafDatabase(LoginActivity.this);
                                        database.recreate();
                                        database.open();
                                        // The table is emptied before the insert, so after this
                                        // block it holds only the signed-in account.
                                        database.deleteAll("WAFACCESSIBLEACCOUNTS");
                                        ContentValues contentValues = new ContentValues();
                                        // The new row's ID is one above the table's current
                                        // maximum, as reported by maxId.
                                        contentValues.put("ID", database.maxId("WAFACCESSIBLEACCOUNTS") + 1);
                                        contentValues.put("ACCOUNTIDENTIFIER", wafSessionObject.getString("accountIdentifier"));
                                        database.insert("WAFACCESSIBLEACCOUNTS", contentValues);
                                        database.close();

                                        // LoadingActivity starts with no transition, and this
                                        // screen finishes so that Back does not return to the
                                        // form.
                                        startActivity(new Intent(LoginActivity.this, LoadingActivity.class));
                                        overridePendingTransition(0, 0);
                                        finish();
                                    } catch (JSONException e) {
                                        // A missing element 1 or session field shows the generic
                                        // dialog and leaves the user on the form.
                                        showErrorDialog();
                                    }
                                } else if (warstatus.equalsIgnoreCase("INVALID")) {
                                    // Only INVALID gets the wrong-credentials message, and the
                                    // fields keep their text for another try.
                                    new AlertDialog.Builder(LoginActivity.this)
                                            .setMessage("The email address or password is incorrect.")
                                            .setTitle("Hmmm...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            })
                                            .show();
                                } else {
                                    // UNAVAILABLE, ERROR and any other STATUS.
                                    showErrorDialog();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        showFailure();
                    }
                }
            }
        });
    }

    void setupViews() {
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are checked after trimming, so spaces alone count as empty. The
                // password itself is sent untrimmed.
                if (emailField.getText().toString().trim().equalsIgnoreCase("") || passwordField.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, "Please fill in all fields", Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyboard();

                    progressDialog = new ProgressDialog(LoginActivity.this);
                    progressDialog.setMessage("Processing ...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    login();
                }
            }
        });

        findViewById(R.id.btnForgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Password reset and join open on top of this screen without finishing it, so Back
                // returns here.
                startActivity(new Intent(LoginActivity.this, PasswordResetActivity.class));
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        findViewById(R.id.btnJoinUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                startActivity(new Intent(LoginActivity.this, JoinUsActivity.class));
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                startActivity(new Intent(LoginActivity.this, LandingActivity.class));
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                // Skip finishes the form, so Back from LandingActivity does not reopen it.
                finish();
            }
        });

        findViewById(R.id.parentview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning true consumes the touch on the parent, so a tap outside the fields
                // only hides the keyboard.
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupToolbar needs the layout in place first, because it looks up the toolbar and the
        // scroll view in it.
        setContentView(R.layout.activity_login);
        setupToolbar();

        emailField = (TextInputEditText) findViewById(R.id.emailaddress);
        passwordField = (TextInputEditText) findViewById(R.id.password);

        // The Skip button shows only when the caller asks for it with SHOWSKIP true.
        boolean showSkip = getIntent().getBooleanExtra("SHOWSKIP", false);
        findViewById(R.id.btnSkip).setVisibility(showSkip ? View.VISIBLE : View.GONE);

        setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen with the right slide, and the event is still passed on to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like Back and reports the item as handled.
        if (item.getItemId() == android.R.id.home) {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
