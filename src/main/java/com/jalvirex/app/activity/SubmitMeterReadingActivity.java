/*
 * Shows the serial number of the selected meter, lets the user type in a meter reading and sends
 * that reading to a remote endpoint. onPostCreate shows a blocking spinner and calls
 * loadMeterReading. Its OkHttp callback either fills meterSerialView or shows an alert whose
 * button closes the screen, and an EXPIRED status instead wipes the stored preferences and opens
 * LoginActivity. The send button checks the input, shows a spinner and calls submitReading, whose
 * callback reports the result in a dialog and leaves the screen open. Both requests read the
 * email, device id, account and token from the default SharedPreferences, and both rely on the
 * single progressDialog field that their callbacks dismiss.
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

import app.util.SwipeListener;
import app.util.UiUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.jalvirex.app.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.HttpUrl;

/**
 * Swipe right, the back key and the toolbar home button all leave the screen the same way: they
 * hide the keyboard, call finish and play the right-slide transition.
 */
public class SubmitMeterReadingActivity extends AppCompatActivity {

    /**
     * Spinner for whichever request is in flight. It is rebuilt before each request, in
     * onPostCreate for the load and in the send handler for a submission, and the request's
     * callbacks dismiss it.
     */
    ProgressDialog progressDialog;
    TextInputEditText meterReadingInput;
    TextView meterSerialView;
    /**
     * Account to query, taken from the PropertyIdentifier extra of the launching Intent. While it
     * stays the empty string, both requests fall back to the stored ACTIVEACCESSIBLEACCOUNTS
     * value.
     */
    private String propertyIdentifier = "";

    /**
     * Asks the input method manager to hide the soft keyboard for whichever view has focus. When
     * no view has focus, getCurrentFocus returns null and the exception that follows is swallowed,
     * so the call then does nothing.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the meter details for the current account and shows the serial. Callers must have
     * shown progressDialog first, because every branch of the callback dismisses it. Every outcome
     * other than SUCCESS with a readable serial ends with the screen closing, either through the
     * error alert or through the logout path.
     */
    private void loadMeterReading() {
        // Declared final because the EXPIRED branch inside the callback reads and rewrites these
        // same preferences.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String email = prefs.getString("EMAILADDRESS", "");
        String deviceid = prefs.getString("DEVICEID", "");
        String accountidentifier = prefs.getString("ACTIVEACCESSIBLEACCOUNTS", "");
        // A non-empty extra from the Intent wins over the stored account, so this screen can
        // target a property other than the stored default.
        if (!propertyIdentifier.equalsIgnoreCase(""))
            accountidentifier = propertyIdentifier;
        String token = prefs.getString("token", "");

        // A fresh client is built for each call, with 30 seconds each for connect, read and write.
        // A request that runs past any of these limits ends in onFailure.
        OkHttpClient mHttpClient = new OkHttpClient();
        mHttpClient.setConnectTimeout(30L, TimeUnit.SECONDS);
        mHttpClient.setReadTimeout(30L, TimeUnit.SECONDS);
        mHttpClient.setWriteTimeout(30L, TimeUnit.SECONDS);
        // OkHttp requires HTTP_1_1 to be in this list; HTTP_2 is used only when the server
        // negotiates it.
        mHttpClient.setProtocols(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2));


        // Make API call
        HttpUrl.Builder urlBuilder = HttpUrl.parse("https://apps.utility.example/v10/meterreading.php").newBuilder();
        // The values are added as encoded query parameters. For example, email x, deviceid d1 and
        // account 42 produce ?email=x&deviceid=d1&accountidentifier=42 on the endpoint.
        urlBuilder.addQueryParameter("email", email);
        urlBuilder.addQueryParameter("deviceid", deviceid);
        urlBuilder.addQueryParameter("accountidentifier", accountidentifier);
        String url = urlBuilder.build().toString();

        // The token goes in a header and not in the query. enqueue returns at once and calls back
        // on an OkHttp worker thread, so every dialog and view change below is posted with
        // runOnUiThread.
        mHttpClient.newCall(new Request.Builder()
                .header("token", token)
                .url(url)
                .build())
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Response httpResponse) throws IOException {

                        // A non-2xx HTTP status never reaches JSON parsing. It is treated like any
                        // other failure and closes the screen.
                        if (!httpResponse.isSuccessful()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    progressDialog.dismiss();
                                    new AlertDialog.Builder(SubmitMeterReadingActivity.this)
                                            .setMessage("Something went wrong. Please try again later.")
                                            .setTitle("Oooopss...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    // Errors while loading end the screen, so the user
                                                    // never gets to enter a reading without the meter
                                                    // details having loaded.
                                                    finish();
                                                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                }
                                            }).show();

                                }
                            });
                        } else {
                            String data;
                            try {
                                // The body can be read only once. It is expected to be a JSON
                                // array whose first element carries STATUS.
                                data = httpResponse.body().string();
                                JSONArray responseArray = new JSONArray(data);
                                // An empty array, or a first element without STATUS, throws
                                // JSONException here and is handled by the catch further down. The
                                // status is captured as final so the UI runnable can read it.
                                final String status = responseArray.getJSONObject(0).getString("STATUS");
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Status comparisons ignore case, so expired and EXPIRED
                                        // both take this branch.
                                        if (status.equalsIgnoreCase("EXPIRED")) {
                                            Toast.makeText(SubmitMeterReadingActivity.this, "Please login again", Toast.LENGTH_LONG).show();
                                            // These two flags are read before the wipe so they can
                                            // be restored afterwards.
                                            boolean alerts = prefs.getBoolean("ALERTS", false);
                                            Boolean permissionrequest = prefs.getBoolean("PERMISSIONREQUEST", false);
                                            SharedPreferences.Editor prefsEditor = prefs.edit();
                                            // The clear is applied first, and the two flags are
                                            // then written back and applied again. As a result,
                                            // logging out keeps ALERTS and PERMISSIONREQUEST and
                                            // drops every other key, including the token and the
                                            // email.
                                            prefsEditor.clear();
                                            prefsEditor.apply();
                                            prefsEditor.putBoolean("ALERTS", alerts);
                                            prefsEditor.putBoolean("PERMISSIONREQUEST", permissionrequest);
                                            prefsEditor.apply();
                                            // The spinner is dismissed before the activity
                                            // finishes, and LoginActivity is started first so the
                                            // user lands there and not on the previous screen.
                                            SubmitMeterReadingActivity.this.progressDialog.dismiss();
                                            SubmitMeterReadingActivity.this.startActivity(new Intent(SubmitMeterReadingActivity.this, LoginActivity.class));
                                            SubmitMeterReadingActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                            SubmitMeterReadingActivity.this.finish();
                                        } else if (status.equalsIgnoreCase("UNAVAILABLE")) {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(SubmitMeterReadingActivity.this)
                                                    .setMessage("Something went wrong. Please try again later.")
                                                    .setTitle("Oooopss...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            finish();
                                                            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                        }
                                                    }).show();
                                        } else if (status.equalsIgnoreCase("ERROR")) {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(SubmitMeterReadingActivity.this)
                                                    .setMessage("Something went wrong. Please try again later.")
                                                    .setTitle("Oooopss...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            finish();
                                                            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                        }
                                                    }).show();
                                        } else if (status.equalsIgnoreCase("SUCCESS")) {

                                            try {
                                                // A successful reply carries the serial in the value
                                                // field of the second array element. For example,
                                                // [{"STATUS":"SUCCESS"},{"value":"M-123"}] shows
                                                // M-123.
                                                String meterSerial = responseArray.getJSONObject(1).getString("value");

                                                // An empty serial, as in {"value":""}, is shown as
                                                // N/A so the field is never blank after a successful
                                                // load.
                                                if (meterSerial.equalsIgnoreCase(""))
                                                    meterSerialView.setText("N/A");
                                                else
                                                    meterSerialView.setText(meterSerial);

                                                // On success the spinner is dismissed only after the
                                                // serial is written, so the user sees the filled-in
                                                // field as soon as the spinner goes away.
                                                progressDialog.dismiss();
                                            } catch (JSONException e) {
                                                progressDialog.dismiss();
                                                new AlertDialog.Builder(SubmitMeterReadingActivity.this)
                                                        .setMessage("Something went wrong. Please try again later.")
                                                        .setTitle("Oooopss...")
                                                        .setIcon(R.mipmap.ic_launcher)
                                                        .setCancelable(false)
                                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                                finish();
                                                                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                            }
                                                        }).show();
                                            } catch (Exception e) {
                                                progressDialog.dismiss();
                                                new AlertDialog.Builder(SubmitMeterReadingActivity.this)
                                                        .setMessage("Something went wrong. Please try again later.")
                                                        .setTitle("Oooopss...")
                                                        .setIcon(R.mipmap.ic_launcher)
                                                        .setCancelable(false)
                                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                                finish();
                                                                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                            }
                                                        }).show();
                                            }
                                        } else {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(SubmitMeterReadingActivity.this)
                                                    .setMessage("Something went wrong. Please try again later.")
                                                    .setTitle("Oooopss...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            finish();
                                                            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                        }
                                                    }).show();
                                        }
                                    }
                                });
                            } catch (JSONException el) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        progressDialog.dismiss();
                                        new AlertDialog.Builder(SubmitMeterReadingActivity.this)
                                                .setMessage("Something went wrong. Please try again later.")
                                                .setTitle("Oooopss...")
                                                .setIcon(R.mipmap.ic_launcher)
                                                .setCancelable(false)
                                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        finish();
                                                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                    }
                                                }).show();
                                    }
                                });
                            }
                        }


                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                new AlertDialog.Builder(SubmitMeterReadingActivity.this)
                                        .setMessage("Something went wrong. Please try again later.")
                                        .setTitle("Oooopss...")
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setCancelable(false)
                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                finish();
                                                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                            }
                                        }).show();
                            }
                        });
                    }

                });
    }

    /**
     * Installs the layout's toolbar as the action bar, sets its title and shows the up arrow.
     * onOptionsItemSelected handles taps on that arrow as android.R.id.home.
     */
    private void setupToolbar() {

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getResources().getString(R.string.enterreading));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        UiUtils.setPrimaryStatusBar(this);

        // A right swipe over the scrolling content leaves the screen, just as the back key does.
        View myView = findViewById(R.id.nested_scroll_view);
        myView.setOnTouchListener(new SwipeListener(this) {

            @Override
            public void onSwipeRight() {

                hideKeyboard();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }

        });
    }

    /**
     * Sends the typed reading for the current account, using the same preference values, account
     * override, client settings and header as loadMeterReading. The caller must show
     * progressDialog first, because the callbacks dismiss it. Unlike the load, every outcome here
     * keeps the screen open so the user can correct the reading and retry.
     */
    private void submitReading() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String email = prefs.getString("EMAILADDRESS", "");
        String deviceid = prefs.getString("DEVICEID", "");
        String accountidentifier = prefs.getString("ACTIVEACCESSIBLEACCOUNTS", "");
        if (!propertyIdentifier.equalsIgnoreCase(""))
            accountidentifier = propertyIdentifier;
        String token = prefs.getString("token", "");

        OkHttpClient mHttpClient = new OkHttpClient();
        mHttpClient.setConnectTimeout(30L, TimeUnit.SECONDS);
        mHttpClient.setReadTimeout(30L, TimeUnit.SECONDS);
        mHttpClient.setWriteTimeout(30L, TimeUnit.SECONDS);
        mHttpClient.setProtocols(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2));

        HttpUrl.Builder urlBuilder = HttpUrl.parse("https://apps.utility.example/v10/submitmeterreading.php").newBuilder();
        urlBuilder.addQueryParameter("email", email);
        urlBuilder.addQueryParameter("deviceid", deviceid);
        urlBuilder.addQueryParameter("accountidentifier", accountidentifier);
        // The text is sent exactly as typed, surrounding spaces included. The send handler only
        // checks that the trimmed text is not empty.
        urlBuilder.addQueryParameter("meterreading", meterReadingInput.getText().toString());
        String url = urlBuilder.build().toString();

        mHttpClient.newCall(new Request.Builder().header("token", token).url(url).build()).enqueue(new Callback() {

            @Override
            public void onResponse(Response httpResponse) throws IOException {

                // The spinner is dismissed once for every HTTP response, before the branches, so
                // none of the branches below dismiss it again.
                progressDialog.dismiss();
                if (!httpResponse.isSuccessful()) {
                    SubmitMeterReadingActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(SubmitMeterReadingActivity.this)
                                    .setMessage("Something went wrong. Please try again later.")
                                    .setTitle("Oooopss...")
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Cancelling only closes the alert. The user stays on
                                            // the screen with the typed reading still in place.
                                            dialog.cancel();
                                        }
                                    }).show();
                        }
                    });
                } else {
                    try {
                        // This endpoint replies with a single JSON object whose response field
                        // holds the status. The load endpoint replies with an array instead.
                        final JSONObject jsonobj = new JSONObject(httpResponse.body().string());
                        final String status = jsonobj.getString("response");
                        SubmitMeterReadingActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // On a Z status the thank-you alert is shown and the input is
                                // cleared, so the same reading is not sent again by accident.
                                if (status.equalsIgnoreCase("Z")) {
                                    new AlertDialog.Builder(SubmitMeterReadingActivity.this)
                                            .setMessage("Thank you - your submission was successful.")
                                            .setTitle("Nice...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.cancel();
                                                }
                                            }).show();
                                    meterReadingInput.setText("");
                                } else if (status.equalsIgnoreCase("Y")) {
                                    try {
                                        // On a Y status the server's badFieldDescription text is
                                        // shown as it stands. If that field is missing, the
                                        // generic alert below is shown instead.
                                        String description = jsonobj.getString("badFieldDescription");
                                        new AlertDialog.Builder(SubmitMeterReadingActivity.this)
                                                .setMessage(description)
                                                .setTitle("Hmmm...")
                                                .setIcon(R.mipmap.ic_launcher)
                                                .setCancelable(false)
                                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        dialog.cancel();
                                                    }
                                                }).show();
                                    } catch (JSONException e) {
                                        new AlertDialog.Builder(SubmitMeterReadingActivity.this)
                                                .setMessage("Something went wrong. Please try again later.")
                                                .setTitle("Oooopss...")
                                                .setIcon(R.mipmap.ic_launcher)
                                                .setCancelable(false)
                                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        dialog.cancel();
                                                    }
                                                }).show();
                                    }
                                } else if (status.equalsIgnoreCase("UNAVAILABLE")) {
                                    new AlertDialog.Builder(SubmitMeterReadingActivity.this)
                                            .setMessage("This app this currently unavailable. Please try again later.")
                                            .setTitle("Hmmm...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.cancel();
                                                }
                                            }).show();
                                } else {
                                    new AlertDialog.Builder(SubmitMeterReadingActivity.this)
                                            .setMessage("Something went wrong. Please try again later.")
                                            .setTitle("Oooopss...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.cancel();
                                                }
                                            }).show();
                                }
                            }
                        });
                    } catch (JSONException el) {
                        SubmitMeterReadingActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                new AlertDialog.Builder(SubmitMeterReadingActivity.this)
                                        .setMessage("Something went wrong. Please try again later.")
                                        .setTitle("Oooopss...")
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setCancelable(false)
                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.cancel();
                                            }
                                        }).show();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // In this path the spinner is dismissed inside the UI runnable, because no HTTP
                // response exists and the dismiss before the branches above never ran.
                SubmitMeterReadingActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        new AlertDialog.Builder(SubmitMeterReadingActivity.this)
                                .setMessage("Something went wrong. Please try again later.")
                                .setTitle("Oooopss...")
                                .setIcon(R.mipmap.ic_launcher)
                                .setCancelable(false)
                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                }).show();
                    }
                });
            }
        });
    }

    /**
     * Wires the send button and the tap-to-hide-keyboard behaviour. It must run after
     * meterReadingInput is assigned in onCreate, because the click handler reads that field.
     */
    void setupListeners() {

        View submitButton = findViewById(R.id.btnSend);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whitespace-only input such as three spaces counts as empty, so it is stopped
                // here with a prompt and no request is made.
                if (meterReadingInput.getText().toString().trim().equalsIgnoreCase("")) {
                    new AlertDialog.Builder(SubmitMeterReadingActivity.this)
                            .setMessage("Please enter Meter Reading.")
                            .setTitle("Hmmm...")
                            .setIcon(R.mipmap.ic_launcher)
                            .setCancelable(false)
                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            }).show();
                } else {
                    hideKeyboard();

                    // A new spinner replaces the reference to the one from onPostCreate, which the
                    // load callback has already dismissed.
                    progressDialog = null;
                    progressDialog = new ProgressDialog(SubmitMeterReadingActivity.this);
                    progressDialog.setMessage("Processing ...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    // The spinner is shown before submitReading starts the request, so the
                    // callback always has a dialog to dismiss.
                    progressDialog.show();

                    submitReading();
                }
            }
        });

        // Touching the background view hides the keyboard. Returning true consumes the touch, so
        // it does not go further to that view.
        findViewById(R.id.parentview).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                hideKeyboard();
                return true;
            }
        });
    }

    /**
     * Inflates the layout, reads the optional account extra and assigns the views. onPostCreate
     * runs after this, so meterSerialView is set before the load callback writes to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitmeterreading);

        try {
            // getExtras returns null when the Intent has no extras, and getString returns null
            // when the key is missing. Either case throws here, is swallowed, and leaves
            // propertyIdentifier as the empty string.
            Bundle extras = getIntent().getExtras();
            String propertyIdentifierExtra = extras.getString("PropertyIdentifier");
            // An empty extra is ignored, so it cannot replace the stored account with an empty
            // value.
            if (!propertyIdentifierExtra.equalsIgnoreCase(""))
                propertyIdentifier = propertyIdentifierExtra;
        } catch (Exception e) {
        }

        setupToolbar();
        meterSerialView = (TextView) findViewById(R.id.meterserial);
        meterReadingInput = (TextInputEditText) findViewById(R.id.meterreading);

        setupListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the screen hides the keyboard, finishes with the slide transition and
        // still passes the event on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow is handled here and returns true, so the event goes no
            // further. Other items go to the superclass.
            case android.R.id.home:
                hideKeyboard();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the serial lookup once the activity's creation is complete. The spinner is built and
     * shown before loadMeterReading because each branch of its callback dismisses it. Since this
     * runs on every creation, a recreated activity loads the serial again.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        hideKeyboard();

        progressDialog = null;
        progressDialog = new ProgressDialog(SubmitMeterReadingActivity.this);
        progressDialog.setMessage("Loading ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        loadMeterReading();
    }
}
