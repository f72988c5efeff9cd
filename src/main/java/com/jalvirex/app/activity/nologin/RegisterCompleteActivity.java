/*
 * Lets a user finish a registration identified by a token that arrives in the launching Intent's
 * extras. onCreate reads the token and, only when it is present and non-empty, inflates the form,
 * binds the six input fields and wires the listeners; onPostCreate then shows a blocking spinner
 * and calls fetchRegistrationDetails, which asks the server for the registration state and, on
 * code "I", prefills the name and phone fields. The submit button validates the form, shows a new
 * spinner and calls submitRegistration, which sends the token and fields as query parameters with
 * the password in a form body. Both requests run asynchronously through OkHttp, and their
 * callbacks move to the UI thread to dismiss the shared progressDialog field and show a dialog
 * whose button mostly leads to SplashActivity.
 */
package com.jalvirex.app.activity.nologin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.SwipeListener;
import app.util.UiUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Screen state lives in package-private fields: the six text inputs are bound in onCreate only on
 * the valid-token path, progressDialog is rebuilt before each request and dismissed by that
 * request's callbacks, and token is read once in onCreate and reused by both requests.
 */
public class RegisterCompleteActivity extends AppCompatActivity {
    /**
     * Sent trimmed as the "preferredname" query parameter and filled from the "myname" key when
     * the fetch reports code "I".
     */
    TextInputEditText preferredName;
    /**
     * Sent trimmed as "phone1" and filled from "contact1"; it is one of the three phone inputs of
     * which at least one must be non-blank before submitting.
     */
    TextInputEditText homePhone;
    /**
     * Sent trimmed as "phone2" and filled from "contact2".
     */
    TextInputEditText mobilePhone;
    /**
     * Sent trimmed as "phone3" and filled from "contact3".
     */
    TextInputEditText workPhone;
    /**
     * Sent untrimmed in the POST body; only its blank check uses the trimmed text.
     */
    TextInputEditText password;
    /**
     * Only compared against password on submit and never sent to the server.
     */
    TextInputEditText confirmPassword;
    /**
     * Holds whichever spinner is currently showing; the load spinner from onPostCreate and the
     * submit spinner from the button each replace it, so a callback dismisses the most recently
     * created one.
     */
    ProgressDialog progressDialog;
    /**
     * Null when the extras or the key are missing, which onPostCreate checks so that no fetch
     * starts without a token.
     */
    String token;

    /**
     * Closes the soft keyboard for the focused view; it is called before leaving the screen and
     * before showing a spinner so the keyboard does not remain over the next window.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // getCurrentFocus() returns null when no view has focus, and the resulting
            // NullPointerException is swallowed by the empty catch, so the call becomes a no-op
            // instead of a crash.
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception exception) {
        }

    }

    /**
     * Loads the current registration state for the token; the caller must have shown
     * progressDialog first, because every callback branch dismisses it. Only a response code of
     * "I" keeps the user on this screen with the fields prefilled, while the other codes show a
     * dialog whose button goes to SplashActivity, and transport or HTTP failures only close this
     * screen.
     */
    private void fetchRegistrationDetails() {
        OkHttpClient client = new OkHttpClient();
        // Connect, read and write each get 30 seconds, so a stalled server turns into onFailure
        // after at most about 30 seconds per phase instead of leaving the non-cancelable spinner
        // up indefinitely.
        client.setConnectTimeout(30L, TimeUnit.SECONDS);
        client.setReadTimeout(30L, TimeUnit.SECONDS);
        client.setWriteTimeout(30L, TimeUnit.SECONDS);
        // Restricts negotiation to the modern and compatible TLS specs, so the client does not
        // fall back to cleartext connection specs for this https endpoint.
        client.setConnectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS));
        final HttpUrl.Builder urlBuilder = HttpUrl.parse("https://apps.utility.example/v10/register3.php").newBuilder();
        // HttpUrl percent-encodes the value, so a token containing characters such as '&' or '='
        // reaches the server as a single parameter.
        urlBuilder.addQueryParameter("token", token);
        final String apiUrl = urlBuilder.build().toString();
        // The request carries the registration token twice: as the "token" query parameter and,
        // separately, a fixed "token" header value.
        Request request = new Request.Builder().header("token", "YOUR_API_TOKEN").url(apiUrl).build();
        // enqueue returns at once and delivers onFailure or onResponse on an OkHttp background
        // thread, which is why each UI change below is posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Dialogs and view changes must happen on the main thread, so the failure is
                // posted there before the spinner is dismissed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        new AlertDialog.Builder(RegisterCompleteActivity.this)
                                .setMessage("Something went wrong. Please try again later.")
                                .setTitle("Oooopss...")
                                .setIcon(R.mipmap.ic_launcher)
                                .setCancelable(false)
                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // On a network failure the button only closes this screen
                                        // with the slide-right animation, returning to whatever
                                        // launched it, unlike the server-reported errors which
                                        // route to SplashActivity.
                                        RegisterCompleteActivity.this.finish();
                                        RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                    }
                                })
                                .show();
                    }
                });
            }

            // Called for any HTTP response, including error statuses; the body is consumed or
            // closed on each path so the connection is released.
            @Override
            public void onResponse(final Response response) throws IOException {
                // isSuccessful is true only for status codes 200 through 299, so a 404 or 500
                // lands here and is treated like a network failure.
                if (!response.isSuccessful()) {
                    // The body is never read on this path, so it is closed explicitly to release
                    // the underlying connection.
                    response.body().close();
                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                    .setMessage("Something went wrong. Please try again later.")
                                    .setTitle("Oooopss...")
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            RegisterCompleteActivity.this.finish();
                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                        }
                                    })
                                    .show();
                        }
                    });
                } else {
                    try {
                        // string() reads the whole body into memory and closes it; malformed JSON
                        // throws JSONException and a broken stream throws IOException, both
                        // handled by the shared catch below.
                        final JSONObject json = new JSONObject(response.body().string());
                        // getString throws JSONException when the "response" key is absent, so a
                        // body such as {} falls into the generic "Something went wrong" dialog
                        // rather than any branch below.
                        final String responseCode = json.getString("response");
                        // Every branch on the code touches views or dialogs, so the whole dispatch
                        // is moved to the UI thread; responseCode and json are final so the
                        // Runnable can capture them.
                        RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Codes are compared case-insensitively, so "a" and "A" take the
                                // same branch; the first match wins and the checks run in the
                                // order written.
                                if (responseCode.equalsIgnoreCase("A")) {
                                    // This body already runs on the UI thread, and
                                    // Activity.runOnUiThread executes a Runnable immediately when
                                    // called from that thread, so this nesting does not add a
                                    // delay.
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                    .setMessage("Email address is already active.")
                                                    .setTitle("Hmmmm...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Same exit used by most dialogs in this class:
                                                            // start SplashActivity with
                                                            // FLAG_ACTIVITY_NO_ANIMATION so its own entry
                                                            // animation is suppressed, then finish this screen.
                                                            Intent intent = new Intent();
                                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            RegisterCompleteActivity.this.startActivity(intent);
                                                            RegisterCompleteActivity.this.finish();
                                                            // Called right after finish so the slide-left pair
                                                            // replaces the default close animation; it must
                                                            // follow the startActivity/finish pair to apply to
                                                            // this transition.
                                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                } else if (responseCode.equalsIgnoreCase("C")) {
                                    // Code "C" shows "Account has live profiles." and, like "A",
                                    // leaves for SplashActivity when acknowledged.
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                    .setMessage("Account has live profiles.")
                                                    .setTitle("Hmmmm...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            RegisterCompleteActivity.this.startActivity(intent);
                                                            RegisterCompleteActivity.this.finish();
                                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                } else if (responseCode.equalsIgnoreCase("D")) {
                                    // Code "D" shows "Invalid account." and exits the same way.
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                    .setMessage("Invalid account.")
                                                    .setTitle("Hmmmm...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            RegisterCompleteActivity.this.startActivity(intent);
                                                            RegisterCompleteActivity.this.finish();
                                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                } else if (responseCode.equalsIgnoreCase("G")
                                        || responseCode.equalsIgnoreCase("L")
                                        || responseCode.equalsIgnoreCase("E")) {
                                    // Reached for "G", "L" or "E", which share one "registration
                                    // link has expired" dialog; a separate code needs its own
                                    // branch placed before the final else to get a different
                                    // message.
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                    .setMessage("The registration link has expired.")
                                                    .setTitle("Hmmmm...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            RegisterCompleteActivity.this.startActivity(intent);
                                                            RegisterCompleteActivity.this.finish();
                                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                } else if (responseCode.equalsIgnoreCase("I")) {
                                    // Code "I" is the only outcome that keeps the user on this
                                    // screen: it copies the server's stored values into the form
                                    // and dismisses the loading spinner without showing a dialog.
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The four locals start empty so that any key missing
                                            // from the JSON leaves its field blank instead of
                                            // null.
                                            String phone1 = "";
                                            String phone2 = "";
                                            String phone3 = "";
                                            String preferredname = "";
                                            // The keys are read in order and the first missing one
                                            // throws and skips the rest; for example, if
                                            // "contact2" is absent, phone1 keeps its value while
                                            // phone2, phone3 and preferredname stay empty.
                                            try {
                                                phone1 = json.getString("contact1");
                                                phone2 = json.getString("contact2");
                                                phone3 = json.getString("contact3");
                                                preferredname = json.getString("myname");
                                            } catch (JSONException e) {
                                            }
                                            // setText replaces whatever the user may already have
                                            // typed, since the fetch is started from onPostCreate
                                            // before the form is normally used.
                                            preferredName.setText(preferredname);
                                            homePhone.setText(phone1);
                                            mobilePhone.setText(phone2);
                                            workPhone.setText(phone3);
                                            // The spinner is dismissed only after the fields are
                                            // filled, so the form is never interactive while still
                                            // showing stale blank values.
                                            progressDialog.dismiss();
                                        }
                                    });
                                } else {
                                    // This fallback already runs on the UI thread, so it dismisses
                                    // the spinner and shows its dialog directly without another
                                    // runOnUiThread.
                                    progressDialog.dismiss();
                                    // "UNAVAILABLE" is the only named code in this fallback;
                                    // anything else not matched above falls to the generic message
                                    // below.
                                    if (responseCode.equalsIgnoreCase("UNAVAILABLE")) {
                                        new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                .setMessage("This app this currently unavailable. Please try again later.")
                                                .setTitle("Hmmm...")
                                                .setIcon(R.mipmap.ic_launcher)
                                                .setCancelable(false)
                                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent();
                                                        intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                        RegisterCompleteActivity.this.startActivity(intent);
                                                        RegisterCompleteActivity.this.finish();
                                                        RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                    }
                                                })
                                                .show();
                                    } else {
                                        // Any code not handled above, such as "ERROR" or an empty
                                        // string, gets the generic message and returns to
                                        // SplashActivity.
                                        new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                .setMessage("Something went wrong. Please try again later.")
                                                .setTitle("Oooopss...")
                                                .setIcon(R.mipmap.ic_launcher)
                                                .setCancelable(false)
                                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent();
                                                        intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                        RegisterCompleteActivity.this.startActivity(intent);
                                                        RegisterCompleteActivity.this.finish();
                                                        RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                    }
                                                })
                                                .show();
                                    }

                                }
                            }
                        });
                    } catch (JSONException | IOException e) {
                        // A parse or read failure lands here after the body has already been
                        // consumed, so only the spinner and a dialog are needed, and the exit goes
                        // to SplashActivity.
                        RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                new AlertDialog.Builder(RegisterCompleteActivity.this)
                                        .setMessage("Something went wrong. Please try again later.")
                                        .setTitle("Oooopss...")
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setCancelable(false)
                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent();
                                                intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                RegisterCompleteActivity.this.startActivity(intent);
                                                RegisterCompleteActivity.this.finish();
                                                RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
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
     * Sets this screen's toolbar as the action bar with the registration title and an up arrow,
     * styles the status bar, and adds swipe-right-to-close on the scrolling content; it requires
     * setContentView to have run first or findViewById returns null.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because setSupportActionBar was just given the
        // toolbar.
        getSupportActionBar().setTitle(getResources().getString(R.string.registration));
        // The up arrow is reported as android.R.id.home, which onOptionsItemSelected turns into
        // the same close as the back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);
        // A rightward swipe over the scroll view closes the screen with the same slide-right
        // animation as back and up, so all three exits look alike.
        findViewById(R.id.nested_scroll_view).setOnTouchListener(new SwipeListener(this) {
            @Override
            public void onSwipeRight() {
                hideKeyboard();
                RegisterCompleteActivity.this.finish();
                RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

            }
        });
    }

    /**
     * Sends the completed form for the current token; the caller must validate inputs and show
     * progressDialog beforehand. On the server's "J" code the user is told registration succeeded,
     * and every outcome, including network failure, ends with a dialog whose button goes to
     * SplashActivity.
     */
    private void submitRegistration() {
        OkHttpClient client = new OkHttpClient();
        // Only the read and write timeouts are set, at 30 seconds each; the connect timeout stays
        // at the client's default.
        client.setReadTimeout(30L, TimeUnit.SECONDS);
        client.setWriteTimeout(30L, TimeUnit.SECONDS);
        client.setConnectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS));
        final HttpUrl.Builder urlBuilder = HttpUrl.parse("https://apps.utility.example/v10/register4.php").newBuilder();
        // Each value is trimmed before being added, and HttpUrl encodes it; for example "  Ann Lee
        // " is sent as preferredname=Ann%20Lee.
        urlBuilder.addQueryParameter("token", token);
        // Blank phone fields are still sent as empty parameters such as phone2= since the form
        // only requires one phone to be filled.
        urlBuilder.addQueryParameter("preferredname", preferredName.getText().toString().trim());
        urlBuilder.addQueryParameter("phone1", homePhone.getText().toString().trim());
        urlBuilder.addQueryParameter("phone2", mobilePhone.getText().toString().trim());
        urlBuilder.addQueryParameter("phone3", workPhone.getText().toString().trim());
        final String apiUrl = urlBuilder.build().toString();
        // The password travels in a form-encoded POST body, not the URL, and is sent exactly as
        // typed, so "abc " is submitted with its trailing space.
        Request request = new Request.Builder().header("token", "YOUR_API_TOKEN").url(apiUrl)
                .post(new FormEncodingBuilder().add("password", password.getText().toString()).build()).build();
        // As with the fetch, callbacks arrive on an OkHttp background thread and are posted to the
        // UI thread before any dialog is shown.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Unlike the fetch, a failed submit does not simply close the screen: the dialog's
                // button routes to SplashActivity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        new AlertDialog.Builder(RegisterCompleteActivity.this)
                                .setMessage("Something went wrong. Please try again later.")
                                .setTitle("Oooopss...")
                                .setIcon(R.mipmap.ic_launcher)
                                .setCancelable(false)
                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        RegisterCompleteActivity.this.startActivity(intent);
                                        RegisterCompleteActivity.this.finish();
                                        RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                    }
                                })
                                .show();
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // The spinner is dismissed as soon as any response arrives, before the status
                // check, and the non-success branch and the parse-failure catch below do not
                // dismiss it themselves, relying on this call.
                progressDialog.dismiss();
                // Any status outside 200 to 299 is shown as the generic error with no attempt to
                // read the body.
                if (!response.isSuccessful()) {
                    // Closed without reading so the connection is returned to the client.
                    response.body().close();
                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                    .setMessage("Something went wrong. Please try again later.")
                                    .setTitle("Oooopss...")
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            RegisterCompleteActivity.this.startActivity(intent);
                                            RegisterCompleteActivity.this.finish();
                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                        }
                                    })
                                    .show();
                        }
                    });
                } else {
                    try {
                        // Reads and parses the whole body; a missing "response" key or invalid
                        // JSON is handled by the catch at the end of this callback.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        final String responseCode = jsonObject.getString("response");
                        // The decision tree runs on the UI thread; the inner runOnUiThread calls
                        // in each branch therefore execute immediately.
                        RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // After submitting, "G" still means the link expired; the fetch
                                // also treated "L" and "E" as expired, but here "E" has its own
                                // meaning further down and "L" reaches the final else.
                                if (responseCode.equalsIgnoreCase("G")) {
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                    .setMessage("The registration link has expired.")
                                                    .setTitle("Hmmmm...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            RegisterCompleteActivity.this.startActivity(intent);
                                                            RegisterCompleteActivity.this.finish();
                                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                } else if (responseCode.equalsIgnoreCase("J")) {
                                    // "J" is the only success outcome of the submit and tells the
                                    // user the new account can now log in, then goes to
                                    // SplashActivity.
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                    .setMessage("Registration was completed successfully. You can now login on the app with your new account.")
                                                    .setTitle("Nice...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            RegisterCompleteActivity.this.startActivity(intent);
                                                            RegisterCompleteActivity.this.finish();
                                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                } else if (responseCode.equalsIgnoreCase("A")) {
                                    // "A" reports that the email address is already active,
                                    // mirroring the fetch's message.
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                    .setMessage("Email address already active.")
                                                    .setTitle("Hmmmm...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            RegisterCompleteActivity.this.startActivity(intent);
                                                            RegisterCompleteActivity.this.finish();
                                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                } else if (responseCode.equalsIgnoreCase("C")) {
                                    // "C" repeats the fetch's live-profiles message.
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                    .setMessage("Account has live profiles.")
                                                    .setTitle("Hmmmm...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            RegisterCompleteActivity.this.startActivity(intent);
                                                            RegisterCompleteActivity.this.finish();
                                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                } else if (responseCode.equalsIgnoreCase("D")) {
                                    // "D" repeats the fetch's invalid-account message.
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                    .setMessage("Invalid account.")
                                                    .setTitle("Hmmmm...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            RegisterCompleteActivity.this.startActivity(intent);
                                                            RegisterCompleteActivity.this.finish();
                                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                } else if (responseCode.equalsIgnoreCase("E")) {
                                    // On submit, "E" is reported as invalid field values rather
                                    // than an expired link, so the server can reject the form even
                                    // after client-side validation passed.
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                    .setMessage("Invalid field values supplied.")
                                                    .setTitle("Hmmmm...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            RegisterCompleteActivity.this.startActivity(intent);
                                                            RegisterCompleteActivity.this.finish();
                                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                } else if (responseCode.equalsIgnoreCase("UNAVAILABLE")) {
                                    // Runs directly on the UI thread like the remaining branches;
                                    // the spinner was already dismissed when the response arrived,
                                    // so this call repeats it.
                                    progressDialog.dismiss();
                                    new AlertDialog.Builder(RegisterCompleteActivity.this)
                                            .setMessage("This app this currently unavailable. Please try again later.")
                                            .setTitle("Hmmm...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                    RegisterCompleteActivity.this.startActivity(intent);
                                                    RegisterCompleteActivity.this.finish();
                                                    RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                }
                                            })
                                            .show();
                                } else if (responseCode.equalsIgnoreCase("ERROR")) {
                                    // "ERROR" gets the generic wording but the "Hmmm..." title
                                    // instead of "Oooopss...".
                                    progressDialog.dismiss();
                                    new AlertDialog.Builder(RegisterCompleteActivity.this)
                                            .setMessage("Something went wrong. Please try again later.")
                                            .setTitle("Hmmm...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                    RegisterCompleteActivity.this.startActivity(intent);
                                                    RegisterCompleteActivity.this.finish();
                                                    RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                }
                                            })
                                            .show();
                                } else {
                                    // Any other code, for example "L" or an empty string, is shown
                                    // to the user verbatim as the dialog message.
                                    progressDialog.dismiss();
                                    new AlertDialog.Builder(RegisterCompleteActivity.this)
                                            .setMessage(responseCode)
                                            .setTitle("Hmmmm...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                    RegisterCompleteActivity.this.startActivity(intent);
                                                    RegisterCompleteActivity.this.finish();
                                                    RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                }
                                            })
                                            .show();
                                }
                            }
                        });
                    } catch (JSONException | IOException e) {
                        // Reached when the body cannot be read or parsed; the spinner was already
                        // dismissed at the top of onResponse, so this path only shows the generic
                        // dialog.
                        RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(RegisterCompleteActivity.this)
                                        .setMessage("Something went wrong. Please try again later.")
                                        .setTitle("Oooopss...")
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setCancelable(false)
                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent();
                                                intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                RegisterCompleteActivity.this.startActivity(intent);
                                                RegisterCompleteActivity.this.finish();
                                                RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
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
     * Wires the submit button to validate and send the form, and makes a tap on the background
     * close the keyboard; it must run after the fields are bound in onCreate because the click
     * handler reads them.
     */
    void setupListeners() {
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure and show one toast, in this order: name, at
                // least one phone, both password fields non-blank, then exact match;
                // equalsIgnoreCase("") on trimmed text is simply an emptiness test.
                if (preferredName.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(RegisterCompleteActivity.this, "Please enter your preferred name.", Toast.LENGTH_SHORT).show();
                } else if (homePhone.getText().toString().trim().equalsIgnoreCase("")
                        && workPhone.getText().toString().trim().equalsIgnoreCase("")
                        && mobilePhone.getText().toString().trim().equalsIgnoreCase("")) {
                    // Triggered only when home, work and mobile are all blank after trimming;
                    // filling any one of them, for example just the mobile number, passes this
                    // check.
                    Toast.makeText(RegisterCompleteActivity.this, "Please enter at least one phone number.", Toast.LENGTH_SHORT).show();
                } else if (password.getText().toString().trim().equalsIgnoreCase("")
                        || confirmPassword.getText().toString().trim().equalsIgnoreCase("")) {
                    // A password made only of spaces counts as blank here even though the
                    // untrimmed text is what gets sent.
                    Toast.makeText(RegisterCompleteActivity.this, "Please fill in password.", Toast.LENGTH_SHORT).show();
                } else if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
                    // The match compares untrimmed text with case-sensitive equals, so "Secret1"
                    // and "Secret1 " or "secret1" are rejected as different.
                    Toast.makeText(RegisterCompleteActivity.this, "Password and confirm password do not match.", Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyboard();
                    // A fresh non-cancelable spinner replaces the field's previous one so the
                    // submit callbacks dismiss this instance.
                    progressDialog = null;
                    progressDialog = new ProgressDialog(RegisterCompleteActivity.this);
                    progressDialog.setMessage("Processing ...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Called only after the spinner is visible, so the user cannot tap submit
                    // again while the request is in flight.
                    submitRegistration();
                }

            }
        });
        // Consumes touches on the root layout to drop the keyboard when the user taps outside the
        // inputs.
        findViewById(R.id.parentview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning true marks the event handled, so the parent view does no further
                // processing of taps on it.
                return true;
            }
        });
    }

    /**
     * Reads the token and builds the form only when it is usable; otherwise the screen shows just
     * an expired-link dialog with no layout and no bound fields. onPostCreate runs after this and
     * relies on token being null or empty in that case so it does not start the fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getExtras() is null when the Intent has no extras, and getString returns null for a
            // missing key; both lead to a NullPointerException, either here or on the next line,
            // which the catch turns into the expired-link dialog.
            token = getIntent().getExtras().getString("token");
            // An empty token is treated the same as a missing one: the user is told the link
            // expired and sent to SplashActivity.
            if (token.equalsIgnoreCase("")) {
                new AlertDialog.Builder(RegisterCompleteActivity.this)
                        .setMessage("The registration link has expired.")
                        .setTitle("Oooopss...")
                        .setIcon(R.mipmap.ic_launcher)
                        .setCancelable(false)
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                RegisterCompleteActivity.this.startActivity(intent);
                                RegisterCompleteActivity.this.finish();
                                RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                            }
                        })
                        .show();
            } else {
                // The layout is inflated only on this path, so the toolbar setup and the
                // findViewById calls below are never reached without a valid token.
                setContentView(R.layout.activity_completeregistration);
                setupToolbar();
                // The fields are bound before setupListeners because its click handler reads them,
                // and before onPostCreate's fetch, which writes to them.
                preferredName = findViewById(R.id.preferedname);
                homePhone = findViewById(R.id.homephonenumber);
                mobilePhone = findViewById(R.id.mobilephonenumber);
                workPhone = findViewById(R.id.workphonenumber);
                password = findViewById(R.id.password);
                confirmPassword = findViewById(R.id.confirmpassword);
                setupListeners();
            }
        } catch (Exception e) {
            // Any exception in the try, including a null extras bundle or token, shows the
            // expired-link dialog and routes to SplashActivity.
            new AlertDialog.Builder(RegisterCompleteActivity.this)
                    .setMessage("The registration link has expired.")
                    .setTitle("Oooopss...")
                    .setIcon(R.mipmap.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            RegisterCompleteActivity.this.startActivity(intent);
                            RegisterCompleteActivity.this.finish();
                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        }
                    })
                    .show();
        }
    }

    /**
     * Back hides the keyboard and closes the screen with the slide-right animation, matching the
     * up arrow and the swipe gesture.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
        // The event is still passed to the superclass after finish, so the default back handling
        // also sees it.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles only the toolbar up arrow; other menu items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the id the action bar reports for the up arrow enabled in
        // setupToolbar.
        if (id == android.R.id.home) {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            // Returning true marks the up arrow as handled so no parent navigation is attempted as
            // well.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after onCreate and onStart, so the views exist when the fetch later fills them; this is
     * where the initial load of registration details begins.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Clears any keyboard that appeared while the layout was being set up, before the loading
        // spinner is shown.
        hideKeyboard();
        // Skips the fetch when onCreate found no usable token, so the expired-link dialog is not
        // joined by a spinner and no request is sent with a null token.
        if (token == null || token.equalsIgnoreCase("")) return;
        // A new non-cancelable spinner is created for the load; fetchRegistrationDetails dismisses
        // it on every path.
        progressDialog = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Starts the asynchronous load; the method returns immediately and the result arrives
        // through the callbacks in fetchRegistrationDetails.
        fetchRegistrationDetails();
    }
}
