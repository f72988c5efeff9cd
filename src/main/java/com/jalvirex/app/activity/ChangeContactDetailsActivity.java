/*
 * Shows and edits the signed-in customer's preferred name and three phone numbers. After the
 * activity is created, onPostCreate opens a loading spinner, and loadContactDetails fetches the
 * current values from a web service using the e-mail, device id and token kept in default shared
 * preferences, then fills the form on the UI thread. The Save button checks that a preferred name
 * was given, opens a processing spinner, and saveContactDetails sends the trimmed values back as
 * query parameters. Both requests share the progressDialog field, which must be shown before a
 * request starts because every callback path dismisses it.
 */
package com.jalvirex.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.jalvirex.app.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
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

public class ChangeContactDetailsActivity extends AppCompatActivity {

    /**
     * Spinner shown while a request runs. It is replaced with a new instance before each load or
     * save, and each callback dismisses whatever instance the field holds when the callback runs.
     */
    ProgressDialog progressDialog;
    /**
     * Read-only labels, filled from shared preferences after a successful load.
     */
    TextView customerNameView;
    TextView emailView;
    /**
     * Editable fields: loadContactDetails fills them from the service, and saveContactDetails
     * reads and trims them for the request.
     */
    TextInputEditText preferredNameInput;
    TextInputEditText homePhoneInput;
    TextInputEditText mobilePhoneInput;
    TextInputEditText workPhoneInput;

    /**
     * Hides the soft keyboard for the focused view. When nothing has focus, getCurrentFocus
     * returns null and the resulting exception is swallowed, so callers can call this at any time
     * without checking focus first.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * Fetches the stored contact fields and fills the form. The request is asynchronous, so this
     * returns at once, and the spinner shown by onPostCreate stays up until a callback dismisses
     * it. Every failure shows a non-cancelable dialog whose button closes the activity, since
     * there is nothing valid to edit.
     */
    private void loadContactDetails() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ChangeContactDetailsActivity.this);
        // Missing keys fall back to an empty string, so the request still goes out and the server
        // decides how to answer.
        final String email = prefs.getString("EMAILADDRESS", "");
        final String deviceid = prefs.getString("DEVICEID", "");
        final String token = prefs.getString("token", "");
        // A fresh client is built for each call, with 30 second connect, read and write limits, so
        // a stalled server ends in onFailure and the spinner is dismissed.
        OkHttpClient httpclient = new OkHttpClient();
        httpclient.setConnectTimeout(30L, TimeUnit.SECONDS);
        httpclient.setReadTimeout(30L, TimeUnit.SECONDS);
        httpclient.setWriteTimeout(30L, TimeUnit.SECONDS);
        // Connections are limited to these two TLS specs; no cleartext spec is listed.
        httpclient.setConnectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS));
        HttpUrl.Builder builder = HttpUrl.parse("https://apps.utility.example/v10/customerdetails.php").newBuilder();
        // addQueryParameter encodes each value for the query string, so callers pass the raw text.
        builder.addQueryParameter("email", email);
        builder.addQueryParameter("deviceid", deviceid);
        String data = builder.build().toString();
        // The session token travels as a request header rather than in the URL.
        Request httprequest = new Request.Builder().header("token", token).url(data).build();
        httpclient.newCall(httprequest).enqueue(new Callback() {
            // OkHttp runs these callbacks on a background thread, so every view or dialog change
            // is posted with runOnUiThread.
            @Override
            public void onFailure(Request request, IOException e) {
                ChangeContactDetailsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // The dialog is not cancelable, so the Okay button is the only way out,
                        // and it finishes the activity with the right-slide animation.
                        new AlertDialog.Builder(ChangeContactDetailsActivity.this) //
                                .setMessage("Something went wrong. Please try again later.") //
                                .setTitle("Oooopss...") //
                                .setIcon(R.mipmap.ic_launcher) //
                                .setCancelable(false) //
                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        finish();
                                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                    }
                                }) //
                                .show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Only 2xx responses are parsed; any other code goes to the else branch at the
                // bottom.
                if (response.isSuccessful()) {
                    String inputStr;
                    try {
                        // string() reads the whole body and closes it, so this path needs no
                        // separate close. A read error lands in the IOException catch below.
                        inputStr = response.body().string();
                        // The reply is expected to be a JSON array. A reply that is not an array,
                        // is empty, or has no STATUS in its first object throws JSONException
                        // here, before any UI work is posted.
                        final JSONArray array = new JSONArray(inputStr);
                        // Only the first element is read for STATUS at this point; the second
                        // element is read later, and only when the status is SUCCESS.
                        JSONObject obj = array.getJSONObject(0);
                        final String status = obj.getString("STATUS");
                        // status is final so the Runnable can read it. The branches below compare
                        // it ignoring case, so expired and EXPIRED behave the same.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An expired session logs the user out: preferences are wiped and
                                // the login screen replaces this one.
                                if (status.equalsIgnoreCase("EXPIRED")) {
                                    Toast.makeText(ChangeContactDetailsActivity.this, "Please login again", Toast.LENGTH_LONG).show();
                                    // These two flags are read before the wipe so they can be
                                    // written back and survive the logout. Every other stored key,
                                    // including the token and e-mail, is removed.
                                    boolean alertsSetup = prefs.getBoolean("ALERTS", false);
                                    Boolean permissionrequest = prefs.getBoolean("PERMISSIONREQUEST", false);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    // clear and the first apply remove all keys; the second apply
                                    // then stores only the two saved flags.
                                    editor.clear();
                                    editor.apply();
                                    editor.putBoolean("ALERTS", alertsSetup);
                                    editor.putBoolean("PERMISSIONREQUEST", permissionrequest);
                                    editor.apply();
                                    progressDialog.dismiss();
                                    // Calling finish after startActivity removes this screen, so
                                    // pressing back on the login screen does not return here.
                                    startActivity(new Intent(ChangeContactDetailsActivity.this, LoginActivity.class));
                                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                    finish();
                                } else if (status.equalsIgnoreCase("UNAVAILABLE")) {
                                    progressDialog.dismiss();
                                    new AlertDialog.Builder(ChangeContactDetailsActivity.this) //
                                            .setMessage("Something went wrong. Please try again later.") //
                                            .setTitle("Oooopss...") //
                                            .setIcon(R.mipmap.ic_launcher) //
                                            .setCancelable(false) //
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    finish();
                                                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                }
                                            }) //
                                            .show();
                                } else if (status.equalsIgnoreCase("ERROR")) {
                                    progressDialog.dismiss();
                                    new AlertDialog.Builder(ChangeContactDetailsActivity.this) //
                                            .setMessage("Something went wrong. Please try again later.") //
                                            .setTitle("Oooopss...") //
                                            .setIcon(R.mipmap.ic_launcher) //
                                            .setCancelable(false) //
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    finish();
                                                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                }
                                            }) //
                                            .show();
                                } else if (status.equalsIgnoreCase("SUCCESS")) {
                                    // A separate try is needed because this code runs later inside
                                    // the Runnable, outside the outer try that surrounds the first
                                    // parse.
                                    try {
                                        JSONObject itemobj1;
                                        String phone1 = "", phone2 = "", phone3 = "", preferredName = "";
                                        // Each Detail entry is an object with fieldId and
                                        // fieldValue; for example, fieldId PHONE2 with value 555
                                        // 0100 fills the mobile field. Matching ignores case,
                                        // unknown ids are skipped, a repeated id keeps its last
                                        // value, and an id that never appears leaves its field
                                        // empty. A missing second element or Detail key throws
                                        // JSONException, which is handled below.
                                        JSONArray details = array.getJSONObject(1).getJSONArray("Detail");
                                        // An empty Detail array skips the loop and leaves all four
                                        // values as empty strings.
                                        if (details.length() > 0) {
                                            for (int i = 0; i < details.length(); i++) {
                                                itemobj1 = details.getJSONObject(i);
                                                if (itemobj1.getString("fieldId").equalsIgnoreCase("PHONE1")) {
                                                    phone1 = itemobj1.getString("fieldValue");
                                                } else if (itemobj1.getString("fieldId").equalsIgnoreCase("PHONE2")) {
                                                    phone2 = itemobj1.getString("fieldValue");
                                                } else if (itemobj1.getString("fieldId").equalsIgnoreCase("PHONE3")) {
                                                    phone3 = itemobj1.getString("fieldValue");
                                                } else if (itemobj1.getString("fieldId").equalsIgnoreCase("MYNAME")) {
                                                    preferredName = itemobj1.getString("fieldValue");
                                                }
                                            }
                                        }
                                        // name and e-mail come from the shared prefs
                                        String customername = prefs.getString("CUSTOMERNAME", "");
                                        // Both values are empty strings if the keys were never
                                        // stored.
                                        String emailadress = prefs.getString("EMAILADDRESS", "");
                                        customerNameView.setText(customername);
                                        emailView.setText(emailadress);
                                        // The mapping is PHONE1 to home, PHONE2 to mobile, PHONE3
                                        // to work and MYNAME to preferred name. saveContactDetails
                                        // sends the fields back under the same pairing.
                                        preferredNameInput.setText(preferredName);
                                        homePhoneInput.setText(phone1);
                                        mobilePhoneInput.setText(phone2);
                                        workPhoneInput.setText(phone3);
                                        // The spinner is dismissed last, so the form is complete
                                        // by the time it goes away.
                                        progressDialog.dismiss();
                                    } catch (JSONException je) {
                                        // A malformed Detail entry, such as one without
                                        // fieldValue, gets the same closing dialog as a failed
                                        // request.
                                        progressDialog.dismiss();
                                        new AlertDialog.Builder(ChangeContactDetailsActivity.this) //
                                                .setMessage("Something went wrong. Please try again later.") //
                                                .setTitle("Oooopss...") //
                                                .setIcon(R.mipmap.ic_launcher) //
                                                .setCancelable(false) //
                                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        finish();
                                                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                    }
                                                }) //
                                                .show();
                                    } catch (Exception e) {
                                        // Catches any other runtime failure while filling the
                                        // form, such as a null view, so the spinner is still
                                        // dismissed.
                                        progressDialog.dismiss();
                                        new AlertDialog.Builder(ChangeContactDetailsActivity.this) //
                                                .setMessage("Something went wrong. Please try again later.") //
                                                .setTitle("Oooopss...") //
                                                .setIcon(R.mipmap.ic_launcher) //
                                                .setCancelable(false) //
                                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        finish();
                                                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                    }
                                                }) //
                                                .show();
                                    }
                                } else {
                                    // Unknown status codes, including an empty one, fall through
                                    // to the same closing dialog.
                                    progressDialog.dismiss();
                                    new AlertDialog.Builder(ChangeContactDetailsActivity.this) //
                                            .setMessage("Something went wrong. Please try again later.") //
                                            .setTitle("Oooopss...") //
                                            .setIcon(R.mipmap.ic_launcher) //
                                            .setCancelable(false) //
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    finish();
                                                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                }
                                            }) //
                                            .show();
                                }
                            }
                        });
                    } catch (JSONException | IOException e) {
                        // Handles an unreadable body or malformed outer JSON. The dialog is posted
                        // to the UI thread because this catch runs on the callback thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                new AlertDialog.Builder(ChangeContactDetailsActivity.this) //
                                        .setMessage("Something went wrong. Please try again later.") //
                                        .setTitle("Oooopss...") //
                                        .setIcon(R.mipmap.ic_launcher) //
                                        .setCancelable(false) //
                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                finish();
                                                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                            }
                                        }) //
                                        .show();
                            }
                        });
                    }
                } else {
                    // The body is closed unread to release the connection. The HTTP error code is
                    // not shown to the user.
                    response.body().close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            new AlertDialog.Builder(ChangeContactDetailsActivity.this) //
                                    .setMessage("Something went wrong. Please try again later.") //
                                    .setTitle("Oooopss...") //
                                    .setIcon(R.mipmap.ic_launcher) //
                                    .setCancelable(false) //
                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                        }
                                    }) //
                                    .show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Installs the layout's toolbar as the action bar, with the screen title and an up arrow that
     * onOptionsItemSelected handles as android.R.id.home.
     */
    private void setupToolbar() {
        // setup toolbar to customise title
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.changecontactdetails));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);
        // apply a swipe listener
        findViewById(R.id.nested_scroll_view).setOnTouchListener(new SwipeListener(this) {
            // A right swipe over the scrolling content closes the screen the same way as back,
            // hiding the keyboard first.
            @Override
            public void onSwipeRight() {
                hideKeyboard();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
    }

    /**
     * Sends the edited values to the change service. All four values go as trimmed query
     * parameters together with the e-mail and device id, and the token goes in a header. Unlike
     * loading, every outcome shows a dialog that only closes itself, so the user stays on the form
     * and can correct the values and resend.
     */
    private void saveContactDetails() {
        String changeDetailsUrl = "https://apps.utility.example/v10/changecustomerdetails.php";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ChangeContactDetailsActivity.this);
        final String email = prefs.getString("EMAILADDRESS", "");
        final String deviceid = prefs.getString("DEVICEID", "");
        final String token = prefs.getString("token", "");
        // Only read and write timeouts are set here; the connect timeout stays at the OkHttp
        // client default.
        OkHttpClient httpclient = new OkHttpClient();
        httpclient.setReadTimeout(30L, TimeUnit.SECONDS);
        httpclient.setWriteTimeout(30L, TimeUnit.SECONDS);
        httpclient.setConnectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS));
        HttpUrl.Builder builder = HttpUrl.parse(changeDetailsUrl).newBuilder();
        builder.addQueryParameter("email", email);
        builder.addQueryParameter("deviceid", deviceid);
        // Phone numbers may be sent as empty strings, because only the preferred name is checked
        // before this method is called.
        builder.addQueryParameter("phone1", homePhoneInput.getText().toString().trim());
        builder.addQueryParameter("phone2", mobilePhoneInput.getText().toString().trim());
        builder.addQueryParameter("phone3", workPhoneInput.getText().toString().trim());
        // The preferred name goes under the same MYNAME key that the load reply uses as a fieldId.
        builder.addQueryParameter("MYNAME", preferredNameInput.getText().toString().trim());
        String data = builder.build().toString();
        Request httprequest = new Request.Builder().header("token", token).url(data).build();
        // On a network failure or timeout, the spinner is dismissed and the entered values stay in
        // place for another try.
        httpclient.newCall(httprequest).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ChangeContactDetailsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        new AlertDialog.Builder(ChangeContactDetailsActivity.this) //
                                .setMessage("Something went wrong. Please try again later.") //
                                .setTitle("Oooopss...") //
                                .setIcon(R.mipmap.ic_launcher) //
                                .setCancelable(false) //
                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    // cancel only closes the dialog; the activity and its fields
                                    // stay as they were.
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                }) //
                                .show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The spinner is dismissed first, so every branch below, success or error, starts
                // with it gone.
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    String inputStr;
                    try {
                        inputStr = response.body().string();
                        // Here the reply is a single JSON object rather than an array as in the
                        // load call. A missing response key throws JSONException and is caught
                        // below.
                        final JSONObject obj = new JSONObject(inputStr);
                        final String responseCode = obj.getString("response");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code A means saved, B means the server rejected a field and
                                // explains why in badFieldDescription, and UNAVAILABLE has its own
                                // message. Any other code, including an empty one, gets the
                                // generic error.
                                if (responseCode.equalsIgnoreCase("A")) {
                                    new AlertDialog.Builder(ChangeContactDetailsActivity.this) //
                                            .setMessage("Thank you - your changes have been saved.") //
                                            .setTitle("Nice...") //
                                            .setIcon(R.mipmap.ic_launcher) //
                                            .setCancelable(false) //
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    // After a successful save, the form keeps the values
                                                    // just sent and the screen stays open.
                                                    dialog.cancel();
                                                }
                                            }) //
                                            .show();
                                } else if (responseCode.equalsIgnoreCase("B")) {
                                    try {
                                        // The server's description is shown as is. If the key is
                                        // missing, the generic error in the catch is shown
                                        // instead.
                                        String errormessage = obj.getString("badFieldDescription");
                                        new AlertDialog.Builder(ChangeContactDetailsActivity.this) //
                                                .setMessage(errormessage) //
                                                .setTitle("Hmmm...") //
                                                .setIcon(R.mipmap.ic_launcher) //
                                                .setCancelable(false) //
                                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        dialog.cancel();
                                                    }
                                                }) //
                                                .show();
                                    } catch (JSONException e) {
                                        new AlertDialog.Builder(ChangeContactDetailsActivity.this) //
                                                .setMessage("Something went wrong. Please try again later.") //
                                                .setTitle("Oooopss...") //
                                                .setIcon(R.mipmap.ic_launcher) //
                                                .setCancelable(false) //
                                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        dialog.cancel();
                                                    }
                                                }) //
                                                .show();
                                    }
                                } else if (responseCode.equalsIgnoreCase("UNAVAILABLE")) {
                                    new AlertDialog.Builder(ChangeContactDetailsActivity.this) //
                                            .setMessage("This app this currently unavailable. Please try again later.") //
                                            .setTitle("Hmmm...") //
                                            .setIcon(R.mipmap.ic_launcher) //
                                            .setCancelable(false) //
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.cancel();
                                                }
                                            }) //
                                            .show();
                                } else {
                                    new AlertDialog.Builder(ChangeContactDetailsActivity.this) //
                                            .setMessage("Something went wrong. Please try again later.") //
                                            .setTitle("Oooopss...") //
                                            .setIcon(R.mipmap.ic_launcher) //
                                            .setCancelable(false) //
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.cancel();
                                                }
                                            }) //
                                            .show();
                                }
                            }
                        });
                    } catch (JSONException | IOException e) {
                        // Covers an unreadable body, or a reply that is not an object with a
                        // response key.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(ChangeContactDetailsActivity.this) //
                                        .setMessage("Something went wrong. Please try again later.") //
                                        .setTitle("Oooopss...") //
                                        .setIcon(R.mipmap.ic_launcher) //
                                        .setCancelable(false) //
                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.cancel();
                                            }
                                        }) //
                                        .show();
                            }
                        });
                    }
                } else {
                    // For a non-2xx reply, the body is closed unread to free the connection, then
                    // the generic message is shown.
                    response.body().close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(ChangeContactDetailsActivity.this) //
                                    .setMessage("Something went wrong. Please try again later.") //
                                    .setTitle("Oooopss...") //
                                    .setIcon(R.mipmap.ic_launcher) //
                                    .setCancelable(false) //
                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                        }
                                    }) //
                                    .show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Wires the Save button and the background touch. onCreate calls this after the input fields
     * are bound, because the click handler reads them.
     */
    void setupListeners() {
        // click the Save Details button
        findViewById(R.id.btnSaveChanges).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed before the check, so a name made only of spaces counts as
                // empty and nothing is sent.
                if (preferredNameInput.getText().toString().trim().equalsIgnoreCase("")) {
                    new AlertDialog.Builder(ChangeContactDetailsActivity.this) //
                            .setMessage("Please note Preferred Name is mandatory.") //
                            .setTitle("Hmmm...") //
                            .setIcon(R.mipmap.ic_launcher) //
                            .setCancelable(false) //
                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            }) //
                            .show();
                } else {
                    hideKeyboard();
                    // A new spinner replaces the field before the request, so the save callbacks
                    // dismiss this one. It is not cancelable, so it stays on screen until a
                    // callback dismisses it.
                    progressDialog = null;
                    progressDialog = new ProgressDialog(ChangeContactDetailsActivity.this);
                    progressDialog.setMessage("Processing ...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The call returns at once, and the results arrive in its callbacks.
                    saveContactDetails();
                }
            }
        });
        // touching the background hides the keyboard
        findViewById(R.id.parentview).setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes the touch, so the parent view handles it no further.
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return true;
            }
        });
    }

    /**
     * Binds the layout, toolbar and views. The network load is left to onPostCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changecontactdetails);
        //Setup toolbar
        setupToolbar();
        // get the controls
        customerNameView = (TextView) findViewById(R.id.customername);
        emailView = (TextView) findViewById(R.id.emailaddress);
        preferredNameInput = (TextInputEditText) findViewById(R.id.preferredname);
        homePhoneInput = (TextInputEditText) findViewById(R.id.homephone);
        mobilePhoneInput = (TextInputEditText) findViewById(R.id.mobilephone);
        workPhoneInput = (TextInputEditText) findViewById(R.id.workphone);
        // setupListeners must follow the bindings above, because its click handler reads
        // preferredNameInput.
        setupListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen with the slide animation, and the event is still passed to the
        // superclass. Other keys go straight through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar up arrow closes the screen the same way as back and the right swipe.
            // Returning true marks the item as handled.
            case android.R.id.home:
                hideKeyboard();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Runs after onCreate has bound the views, so the load callbacks can fill them. The loading
     * spinner is created and shown before the request because every load callback path dismisses
     * it.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        hideKeyboard();
        progressDialog = null;
        progressDialog = new ProgressDialog(ChangeContactDetailsActivity.this);
        progressDialog.setMessage("Loading ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The load runs every time the activity is created, including after recreation, so the
        // server's values replace whatever the fields held when the reply arrives.
        loadContactDetails();
    }
}
