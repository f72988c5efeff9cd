/*
 * Shows and edits the alias and additional reference of the account whose identifier is kept in
 * default shared preferences. onCreate inflates the layout and binds the views. onPostCreate then
 * shows a blocking "Loading" spinner and calls loadAccountDetails, whose asynchronous HTTP
 * callback fills the tax number, company number, nickname and reference fields. The save button
 * shows a "Processing" spinner and calls saveAccountAlias, which sends the trimmed field values
 * and reports the server's verdict in a dialog. Both requests read email, device id, account
 * identifier and token from the same preferences, and an EXPIRED status in either one clears the
 * session and opens LoginActivity.
 */
package com.jalvirex.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.jalvirex.app.R;
import app.util.SwipeListener;
import app.util.UiUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen for a single account. It depends on the session values already being in default
 * preferences; a missing key reads as an empty string and is still sent as an empty query
 * parameter rather than stopping the request.
 */
public class ChangeAccountAliasActivity extends AppCompatActivity {

    /**
     * Read-only labels written only when a load returns SUCCESS. They show "N/A" when the response
     * has no TAXNO or COMPANYNO entry.
     */
    TextView taxNoView, companyNoView;
    /**
     * Editable fields prefilled from the load response. On save their text is trimmed before
     * sending, so leading and trailing spaces never reach the server.
     */
    TextInputEditText nicknameInput, additionalReferenceInput;
    /**
     * Shared by both request flows. Each flow puts a new instance here before starting its
     * request, and the callbacks dismiss whatever instance the field holds at the moment they run,
     * not an instance captured when the request began.
     */
    ProgressDialog progressDialog;

    /**
     * Closes the soft keyboard for the focused window. Any exception is swallowed, so when nothing
     * has focus and getCurrentFocus returns null, the call quietly does nothing.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception e) { }
    }

    /**
     * Fetches the account's detail entries and shows them. Precondition: progressDialog must
     * already be showing, as onPostCreate arranges, because every outcome dismisses it. The
     * request runs on OkHttp's worker thread and all view work is posted back with runOnUiThread.
     * Every error outcome shows a non-cancelable dialog whose Okay button finishes the activity,
     * so the user leaves instead of editing fields that were never filled.
     */
    private void loadAccountDetails() {

        // Also captured by the response callback, which uses it to wipe the session on EXPIRED.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ChangeAccountAliasActivity.this);
        String email = sharedPreferences.getString("EMAILADDRESS", "");
        String deviceId = sharedPreferences.getString("DEVICEID", "");
        String accountIdentifier = sharedPreferences.getString("ACTIVEACCESSIBLEACCOUNTS", "");
        // The token goes in a request header, while email, device id and account identifier go in
        // the query string.
        String token = sharedPreferences.getString("token", "");

        // A new client is built for each call, with 30-second connect, read and write limits. The
        // connection spec list holds only the modern and compatible TLS configurations and no
        // cleartext spec, so this client makes only TLS connections.
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
        client.setConnectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS));

        final String apiUrl = "https://apps.utility.example/v10/accountlias.php";
        // addQueryParameter percent-encodes each value, so characters such as '@' or '+' in the
        // email arrive intact.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(apiUrl).newBuilder();
        urlBuilder.addQueryParameter("email", email);
        urlBuilder.addQueryParameter("deviceid", deviceId);
        urlBuilder.addQueryParameter("accountidentifier", accountIdentifier);
        String requestUrl = urlBuilder.build().toString();

        Request request = new Request.Builder()
                .header("token", token)
                .url(requestUrl)
                .build();

        // enqueue returns at once. Later, exactly one of onFailure or onResponse runs on a
        // background thread, which is why neither touches views directly.
        client.newCall(request).enqueue(new Callback() {

            // Transport-level failures arrive here: no network, a timeout or a TLS handshake
            // error. HTTP error codes do not come here; they reach onResponse.
            @Override
            public void onFailure(Request request, IOException error) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        AlertDialog alertDialog = new AlertDialog.Builder(ChangeAccountAliasActivity.this)
                                .setMessage("Something went wrong. Please try again later.")
                                .setTitle("Oooopss...")
                                .setIcon(R.mipmap.ic_launcher)
                                .setCancelable(false)
                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ChangeAccountAliasActivity.this.finish();
                                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                    }
                                })
                                .show();
                    }
                });
            }

            // Every HTTP status reaches this method, so non-2xx codes must be filtered out before
            // the body is parsed.
            @Override
            public void onResponse(Response response) throws IOException {

                // isSuccessful is true only for codes 200 to 299; a 401 or a 500, for example,
                // takes this branch. The body is closed unread so the connection is released.
                if (response.isSuccessful() == false) {
                    response.body().close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            AlertDialog alertDialog = new AlertDialog.Builder(ChangeAccountAliasActivity.this)
                                    .setMessage("Something went wrong. Please try again later.")
                                    .setTitle("Oooopss...")
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            ChangeAccountAliasActivity.this.finish();
                                            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                        }
                                    })
                                    .show();
                        }
                    });
                }
                else {
                    try {
                        // string() reads the whole body and closes it. The expected shape is an
                        // array whose element 0 holds STATUS and, on SUCCESS, element 1 holds the
                        // detail list, e.g.
                        // [{"STATUS":"SUCCESS"},[{"identifier":"TAXNO","value":"123"}]].
                        String jsonData = response.body().string();
                        JSONArray jArray = new JSONArray(jsonData);
                        // Parsing happens on the worker thread before posting. Malformed JSON or a
                        // missing STATUS therefore throws into the catch at the end of this block
                        // rather than inside the UI runnable.
                        String istatus = jArray.getJSONObject(0).getString("STATUS");
                        ChangeAccountAliasActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Status matching ignores case, so "expired" and "Expired" both
                                // take this branch.
                                if (istatus.equalsIgnoreCase("EXPIRED")) {
                                    Toast toast = Toast.makeText(ChangeAccountAliasActivity.this, "Please login again", Toast.LENGTH_LONG);
                                    toast.show();
                                    /* clear the session but keep the notification settings */
                                    boolean fpushnotifications = sharedPreferences.getBoolean("ALERTS", false);
                                    Boolean fnotificationrequest = sharedPreferences.getBoolean("PERMISSIONREQUEST", false);
                                    // Both flags are read before clear(), which would otherwise
                                    // erase them. After the second apply, the preferences hold
                                    // only ALERTS and PERMISSIONREQUEST, and every session key,
                                    // token included, is gone.
                                    SharedPreferences.Editor spEditor = sharedPreferences.edit();
                                    spEditor.clear();
                                    spEditor.apply();
                                    spEditor.putBoolean("ALERTS", fpushnotifications);
                                    spEditor.putBoolean("PERMISSIONREQUEST", fnotificationrequest);
                                    spEditor.apply();
                                    progressDialog.dismiss();
                                    // The login screen is opened and this activity finished, so
                                    // Back cannot return to an account screen without a session.
                                    Intent intent = new Intent(ChangeAccountAliasActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                    ChangeAccountAliasActivity.this.finish();
                                }
                                else if (istatus.equalsIgnoreCase("UNAVAILABLE")) {
                                    progressDialog.dismiss();
                                    AlertDialog alertDialog = new AlertDialog.Builder(ChangeAccountAliasActivity.this)
                                            .setMessage("Something went wrong. Please try again later.")
                                            .setTitle("Oooopss...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    ChangeAccountAliasActivity.this.finish();
                                                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                }
                                            })
                                            .show();
                                }
                                else if (istatus.equalsIgnoreCase("ERROR")) {
                                    progressDialog.dismiss();
                                    AlertDialog alertDialog = new AlertDialog.Builder(ChangeAccountAliasActivity.this)
                                            .setMessage("Something went wrong. Please try again later.")
                                            .setTitle("Oooopss...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    ChangeAccountAliasActivity.this.finish();
                                                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                }
                                            })
                                            .show();
                                }
                                else if (istatus.equalsIgnoreCase("SUCCESS")) {
                                    try {
                                        // getJSONArray(1) throws JSONException when the second
                                        // element is missing or is not an array; the catch below
                                        // turns that into the exit dialog.
                                        JSONArray jDetails = jArray.getJSONArray(1);
                                        // Defaults apply when an identifier is absent. Unknown
                                        // identifiers are ignored, and a repeated identifier keeps
                                        // its last value. Example: NAME.ALIAS "Main", TAXNO "123",
                                        // NAME.ALIAS "Ops" gives nickname "Ops", tax "123",
                                        // company "N/A" and reference "".
                                        String istaxno = "N/A";
                                        String icompanyno = "N/A";
                                        String iNickName = "";
                                        String iAdditionalReference = "";

                                        if (jDetails.length() > 0) {
                                            for (int i = 0; i < jDetails.length(); i++) {
                                                JSONObject jDetail = jDetails.getJSONObject(i);

                                                // getString throws when an entry lacks "identifier"
                                                // or "value", which abandons the whole load through
                                                // the JSONException catch.
                                                if (jDetail.getString("identifier").equalsIgnoreCase("NAME.ALIAS")) {
                                                    iNickName = jDetail.getString("value");
                                                }
                                                else if (jDetail.getString("identifier").equalsIgnoreCase("TAXNO")) {
                                                    istaxno = jDetail.getString("value");
                                                }
                                                else if (jDetail.getString("identifier").equalsIgnoreCase("COMPANYNO")) {
                                                    icompanyno = jDetail.getString("value");
                                                }
                                                else if (jDetail.getString("identifier").equalsIgnoreCase("EXTERNAL.REFERENCE")) {
                                                    iAdditionalReference = jDetail.getString("value");
                                                }
                                            }
                                        }

                                        // Views are written only after the whole list parses, so a
                                        // bad entry anywhere leaves all four fields untouched.
                                        taxNoView.setText(istaxno);
                                        companyNoView.setText(icompanyno);
                                        nicknameInput.setText(iNickName);
                                        additionalReferenceInput.setText(iAdditionalReference);

                                        // The spinner closes only after the fields are filled, so
                                        // the user never sees the form half populated.
                                        progressDialog.dismiss();
                                    }
                                    catch (JSONException e) {
                                        progressDialog.dismiss();
                                        AlertDialog alertDialog = new AlertDialog.Builder(ChangeAccountAliasActivity.this)
                                                .setMessage("Something went wrong. Please try again later.")
                                                .setTitle("Oooopss...")
                                                .setIcon(R.mipmap.ic_launcher)
                                                .setCancelable(false)
                                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        ChangeAccountAliasActivity.this.finish();
                                                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                    }
                                                })
                                                .show();
                                    }
                                    catch (Exception e) {
                                        progressDialog.dismiss();
                                        AlertDialog alertDialog = new AlertDialog.Builder(ChangeAccountAliasActivity.this)
                                                .setMessage("Something went wrong. Please try again later.")
                                                .setTitle("Oooopss...")
                                                .setIcon(R.mipmap.ic_launcher)
                                                .setCancelable(false)
                                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        ChangeAccountAliasActivity.this.finish();
                                                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                    }
                                                })
                                                .show();
                                    }
                                }
                                else {
                                    // Any status not matched above, including an empty one, ends
                                    // the screen like an error.
                                    progressDialog.dismiss();
                                    AlertDialog alertDialog = new AlertDialog.Builder(ChangeAccountAliasActivity.this)
                                            .setMessage("Something went wrong. Please try again later.")
                                            .setTitle("Oooopss...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    ChangeAccountAliasActivity.this.finish();
                                                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                }
                                            })
                                            .show();
                                }
                            }
                        });

                    } catch (JSONException | IOException e) {
                        // Reached when the body can't be read, isn't a JSON array (an HTML error
                        // page, for example), or its first object has no STATUS.
                        ChangeAccountAliasActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                AlertDialog alertDialog = new AlertDialog.Builder(ChangeAccountAliasActivity.this)
                                        .setMessage("Something went wrong. Please try again later.")
                                        .setTitle("Oooopss...")
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setCancelable(false)
                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                ChangeAccountAliasActivity.this.finish();
                                                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                            }
                                        })
                                        .show();
                            }
                        });
                    }
                }
            }

        });

    }

    /**
     * Must run after setContentView, since it looks views up by id. Besides the action bar with
     * its up arrow, it installs a right-swipe gesture on the scroll view.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.changeaccountalias));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(ChangeAccountAliasActivity.this);

        // A right swipe exits the same way as the Back key and the up arrow: hide the keyboard,
        // finish, and play the slide-out-right animation.
        findViewById(R.id.nested_scroll_view).setOnTouchListener(new SwipeListener(ChangeAccountAliasActivity.this) {

            @Override
            public void onSwipeRight() {
                hideKeyboard();
                ChangeAccountAliasActivity.this.finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }

        });
    }

    /**
     * Sends the edited alias and reference. Precondition: the save button has already shown
     * progressDialog. Unlike the load flow, no outcome here finishes the activity; each dialog's
     * Okay only closes the dialog, so the user keeps the edits and can retry. Empty fields are
     * sent as empty parameters.
     */
    private void saveAccountAlias() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ChangeAccountAliasActivity.this);
        String email = sharedPreferences.getString("EMAILADDRESS", "");
        String deviceId = sharedPreferences.getString("DEVICEID", "");
        String accountIdentifier = sharedPreferences.getString("ACTIVEACCESSIBLEACCOUNTS", "");
        String token = sharedPreferences.getString("token", "");

        // Only read and write timeouts are set on this client; the connect timeout stays at
        // OkHttp's default.
        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
        client.setConnectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS));

        final String apiUrl = "https://apps.utility.example/v10/changeaccountalias.php";
        HttpUrl.Builder urlBuilder = HttpUrl.parse(apiUrl).newBuilder();
        urlBuilder.addQueryParameter("email", email);
        urlBuilder.addQueryParameter("deviceid", deviceId);
        urlBuilder.addQueryParameter("accountidentifier", accountIdentifier);
        // The field text is read here on the UI thread before enqueue, so the worker thread never
        // touches the views. The alias and reference travel percent-encoded in the URL query.
        urlBuilder.addQueryParameter("accountalias", nicknameInput.getText().toString().trim());
        urlBuilder.addQueryParameter("references", additionalReferenceInput.getText().toString().trim());
        String requestUrl = urlBuilder.build().toString();

        Request request = new Request.Builder()
                .header("token", token)
                .url(requestUrl)
                .build();

        // As with the load, the result arrives on a background thread and every dialog is posted
        // with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {

            // A transport failure shows a dialog that only closes itself, leaving the form and the
            // user's edits in place.
            @Override
            public void onFailure(Request request, IOException error) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        AlertDialog alertDialog = new AlertDialog.Builder(ChangeAccountAliasActivity.this)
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
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {

                // The spinner is dismissed before anything else, so every response path, success
                // or not, closes it first.
                progressDialog.dismiss();

                // A non-2xx code means the body is closed unread and only the generic message is
                // shown.
                if (response.isSuccessful() == false) {
                    response.body().close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog alertDialog = new AlertDialog.Builder(ChangeAccountAliasActivity.this)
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
                    });
                }
                else {
                    try {
                        // Unlike the load endpoint's array, this endpoint returns a single JSON
                        // object, and its "response" field carries the status.
                        String jsonData = response.body().string();
                        JSONObject jObject = new JSONObject(jsonData);
                        String istatus = jObject.getString("response");

                        ChangeAccountAliasActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // "Z" is the value this code treats as success and confirms with
                                // the saved message; "Y" shows the server's own text from
                                // badFieldDescription.
                                if (istatus.equalsIgnoreCase("Z")) {
                                    AlertDialog alertDialog = new AlertDialog.Builder(ChangeAccountAliasActivity.this)
                                            .setMessage("Thank you - your changes have been saved.")
                                            .setTitle("Nice...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            })
                                            .show();
                                }
                                else if (istatus.equalsIgnoreCase("Y")) {
                                    try {
                                        // If the server sends "Y" without badFieldDescription,
                                        // getString throws and the generic message is shown
                                        // instead.
                                        String errorMessage = jObject.getString("badFieldDescription");
                                        AlertDialog alertDialog = new AlertDialog.Builder(ChangeAccountAliasActivity.this)
                                                .setMessage(errorMessage)
                                                .setTitle("Hmmm...")
                                                .setIcon(R.mipmap.ic_launcher)
                                                .setCancelable(false)
                                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                })
                                                .show();
                                    }
                                    catch (JSONException e) {
                                        AlertDialog alertDialog = new AlertDialog.Builder(ChangeAccountAliasActivity.this)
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
                                }
                                else if (istatus.equalsIgnoreCase("UNAVAILABLE")) {
                                    // Here UNAVAILABLE gets its own message, unlike the load flow,
                                    // and the screen stays open.
                                    AlertDialog alertDialog = new AlertDialog.Builder(ChangeAccountAliasActivity.this)
                                            .setMessage("Changing of Account Alias is currently unavailable. Please try again later.")
                                            .setTitle("Hmmm...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            })
                                            .show();
                                }
                                else if (istatus.equalsIgnoreCase("EXPIRED")) {
                                    // An expired session is handled as in the load flow: keep the
                                    // notification flags, clear the rest, and go to login.
                                    Toast toast = Toast.makeText(ChangeAccountAliasActivity.this, "Please login again", Toast.LENGTH_LONG);
                                    toast.show();
                                    /* clear the session but keep the notification settings */
                                    boolean fpushnotifications = sharedPreferences.getBoolean("ALERTS", false);
                                    Boolean fnotificationrequest = sharedPreferences.getBoolean("PERMISSIONREQUEST", false);
                                    SharedPreferences.Editor spEditor = sharedPreferences.edit();
                                    spEditor.clear();
                                    spEditor.apply();
                                    spEditor.putBoolean("ALERTS", fpushnotifications);
                                    spEditor.putBoolean("PERMISSIONREQUEST", fnotificationrequest);
                                    spEditor.apply();
                                    progressDialog.dismiss();
                                    Intent intent = new Intent(ChangeAccountAliasActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                    ChangeAccountAliasActivity.this.finish();
                                }
                                else {
                                    // Any other status, including an empty string, gets the
                                    // generic message.
                                    AlertDialog alertDialog = new AlertDialog.Builder(ChangeAccountAliasActivity.this)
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
                            }
                        });

                    } catch (JSONException | IOException e) {
                        // Reached when the body can't be read, isn't a JSON object, or has no
                        // "response" field.
                        ChangeAccountAliasActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(ChangeAccountAliasActivity.this)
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
                        });
                    }
                }
            }

        });

    }

    /**
     * Must run after setContentView. The save button builds a new non-cancelable spinner, shows
     * it, then calls saveAccountAlias, the order that method's callbacks rely on. The parent
     * view's touch listener hides the keyboard when the user taps outside the inputs.
     */
    void setupListeners() {

        View btnSaveChanges = findViewById(R.id.btnSaveChanges);
        btnSaveChanges.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                /* lets hide the keyboard first */
                hideKeyboard();
                progressDialog = null;
                progressDialog = new ProgressDialog(ChangeAccountAliasActivity.this);
                progressDialog.setMessage("Processing ...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                // With cancelable set to false, Back cannot close the spinner; only the request
                // callbacks dismiss it.
                progressDialog.setCancelable(false);
                progressDialog.show();
                saveAccountAlias();
            }
        });

        View relLayout = findViewById(R.id.parentview);
        relLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning true consumes the touch, so the parent view handles no further events
                // from that gesture.
                return true;
            }
        });

    }

    /**
     * The views are bound before setupListeners and before onPostCreate starts the load, whose
     * callback writes to them; reordering these steps would leave the callbacks writing to null
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeaccountalias);
        setupToolbar();
        taxNoView = findViewById(R.id.taxno);
        companyNoView = findViewById(R.id.companyno);
        nicknameInput = findViewById(R.id.nickname);
        additionalReferenceInput = findViewById(R.id.additionalreference);
        setupListeners();

    }

    /**
     * The Back key hides the keyboard and finishes with the slide-out animation. Other keys fall
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            ChangeAccountAliasActivity.this.finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The toolbar's up arrow, enabled in setupToolbar, exits the same way as Back and swipe;
     * returning true marks the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                hideKeyboard();
                ChangeAccountAliasActivity.this.finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * onPostCreate runs after onCreate has bound the views. Starting the load here means each
     * creation, including a recreation after rotation, fetches the details again and overwrites
     * any restored text.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

        /* lets hide the keyboard first */
        hideKeyboard();
        progressDialog = null;
        progressDialog = new ProgressDialog(ChangeAccountAliasActivity.this);
        progressDialog.setMessage("Loading ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // The spinner must be showing before loadAccountDetails starts, because every outcome of
        // that request ends by dismissing it.
        progressDialog.show();
        loadAccountDetails();

    }
}
