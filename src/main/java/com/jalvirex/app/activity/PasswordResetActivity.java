/*
 * Lets a user ask for a password reset by entering an email and an account number, then shows the
 * server's answer in a dialog. A tap on the continue button checks that neither field is blank
 * after trimming, hides the keyboard, shows a spinner stored in progressDialog, and calls
 * resetPassword, which posts both values with OkHttp without blocking the main thread. The OkHttp
 * callbacks run on a worker thread, so each dialog is built inside runOnUiThread and skipped once
 * the activity is destroyed. The back key, the toolbar up arrow and a right swipe on the scroll
 * view each close the screen with the same slide-out animation pair.
 */
package com.jalvirex.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.HttpUrl;
import app.util.SwipeListener;
import app.util.UiUtils;

public class PasswordResetActivity extends AppCompatActivity {
    /**
     * Both are looked up in onCreate before setupViews runs, and the click handler and
     * resetPassword read their text only after that.
     */
    TextInputEditText emailField, accountNumberField;
    /**
     * Created anew on each valid continue tap and dismissed by a network callback or by onDestroy;
     * it stays null until the first such tap, which is why onDestroy checks it.
     */
    ProgressDialog progressDialog;

    /**
     * Hides the soft keyboard for the window of the focused view; when nothing has focus
     * getCurrentFocus returns null, and the resulting exception is swallowed, so the call then
     * does nothing.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {

        }
    }

    /**
     * Installs the layout's toolbar as the action bar, with a title from resources and an up arrow
     * whose tap reaches onOptionsItemSelected as android.R.id.home; it must run after
     * setContentView, because findViewById finds nothing before the layout is set.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.resetpassword));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);
        // Swiping right closes the screen
        findViewById(R.id.nested_scroll_view).setOnTouchListener(new SwipeListener(PasswordResetActivity.this) {
            @Override
            public void onSwipeRight() {
                // The keyboard is hidden before finish so it is not left open over the screen
                // being returned to.
                hideKeyboard();
                finish();
                // Called right after finish, this replaces the default exit animation with the
                // right-sliding pair that every exit path in this class uses.
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
    }

    /**
     * Builds a new client per call with 30-second connect, write and read timeouts, preferring
     * HTTP/2 over HTTP/1.1. The caller must already have shown progressDialog, since both the
     * response and the failure callback dismiss it.
     */
    private void resetPassword() {
        OkHttpClient httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        httpClient.setReadTimeout(30, TimeUnit.SECONDS);
        httpClient.setProtocols(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1));

        HttpUrl.Builder urlBuilder = HttpUrl.parse("https://apps.utility.example/v10/forgotpassword.php").newBuilder();
        // The values are trimmed the same way the continue handler checked them, so an account
        // number typed as '  1234 ' is sent as '1234'; addQueryParameter percent-encodes each
        // value.
        urlBuilder.addQueryParameter("email", emailField.getText().toString().trim());
        urlBuilder.addQueryParameter("accountnumber", accountNumberField.getText().toString().trim());
        String url = urlBuilder.build().toString();

        // The POST body is empty: the form values travel in the query string and the token in a
        // header.
        Request request = new Request.Builder()
                .addHeader("token", "YOUR_API_TOKEN")
                .url(url).post(RequestBody.create(null, new byte[0]))
                .build();

        // enqueue returns at once; later, onResponse or onFailure runs on an OkHttp worker thread,
        // not on the main thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                progressDialog.dismiss();
                // A non-2xx status closes the body unread, releasing the connection, and shows the
                // generic error dialog.
                if (!response.isSuccessful()) {
                    response.body().close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An AlertDialog needs a live activity window, so nothing is shown if
                            // the screen was destroyed while the request was in flight.
                            if (isDestroyed()) return;
                            AlertDialog.Builder builder = new AlertDialog.Builder(PasswordResetActivity.this);
                            builder.setMessage("Something went wrong. Please try again later.").setTitle("Oooopss...")
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setCancelable(false)
                                    .setPositiveButton("Okay",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                } else {
                    try {
                        // The body is read once and must be a JSON object with a string field
                        // named response; a non-JSON body or a missing field throws JSONException
                        // and lands in the catch below.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // Declared final so the UI-thread Runnable below can capture it.
                        final String status = jsonObject.getString("response");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed()) return;
                                // Every status comparison ignores case, so 'm' and 'M' take the
                                // same branch. This is the only dialog whose Okay button closes
                                // the screen; the others just dismiss themselves and leave the
                                // fields for another try.
                                if (status.equalsIgnoreCase("M")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(PasswordResetActivity.this);
                                    builder.setMessage("Vinaka - we've sent you an email. Please check your email and follow the instructions.").setTitle("Nice...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            finish();
                                                            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                        }
                                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                } else if (status.equalsIgnoreCase("N")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(PasswordResetActivity.this);
                                    builder.setMessage("These details do not match our records - please try again.").setTitle("Hmmm...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                } else if (status.equalsIgnoreCase("UNAVAILABLE")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(PasswordResetActivity.this);
                                    builder.setMessage("This app this currently unavailable. Please try again later.").setTitle("Hmmm...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                } else {
                                    // Any status other than the three matched above gets the same
                                    // generic error dialog as an HTTP failure.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(PasswordResetActivity.this);
                                    builder.setMessage("Something went wrong. Please try again later.").setTitle("Oooopss...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            }
                        });
                    } catch (JSONException | IOException e) {
                        // Reached on malformed JSON, on a missing response field, or on an
                        // IOException while the body is read; all end in the generic error dialog.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed()) return;
                                AlertDialog.Builder builder = new AlertDialog.Builder(PasswordResetActivity.this);
                                builder.setMessage("Something went wrong. Please try again later.").setTitle("Oooopss...")
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setCancelable(false)
                                        .setPositiveButton("Okay",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        });
                    }
                }
            }

            // Called when no response arrived, for example after a 30-second connect or read
            // timeout. Here the spinner is dismissed on the main thread after the isDestroyed
            // check; if the screen is already gone, onDestroy has dismissed it.
            @Override
            public void onFailure(Request request, IOException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) return;
                        progressDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(PasswordResetActivity.this);
                        builder.setMessage("Something went wrong. Please try again later.").setTitle("Oooopss...")
                                .setIcon(R.mipmap.ic_launcher)
                                .setCancelable(false)
                                .setPositiveButton("Okay",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            }
        });
    }

    /**
     * Attaches the continue and background-touch handlers; it must run after the fields are
     * assigned in onCreate, because the click handler reads them.
     */
    void setupViews() {
        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A field holding only spaces counts as empty, because '   ' trims to ''. The
                // format of the email or the account number is not checked here.
                if (emailField.getText().toString().trim().equalsIgnoreCase("") || accountNumberField.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(PasswordResetActivity.this, "Please fill in all fields", Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyboard();

                    // A new modal dialog on each tap; setCancelable(false) keeps it up until a
                    // callback or onDestroy dismisses it, and while it is up it takes the touches,
                    // so a second tap cannot send another request.
                    progressDialog = new ProgressDialog(PasswordResetActivity.this);
                    progressDialog.setMessage("Processing ...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    resetPassword();
                }
            }
        });

        // Touching the background hides the keyboard; returning true consumes the event so no
        // other handler receives it.
        findViewById(R.id.parentview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return true;
            }
        });
    }

    /**
     * The order matters: the layout must be set before setupToolbar and the lookups, and the
     * fields must be assigned before setupViews attaches handlers that read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);
        setupToolbar();

        emailField = (TextInputEditText) findViewById(R.id.emailaddress);
        accountNumberField = (TextInputEditText) findViewById(R.id.accountnumber);

        setupViews();
    }

    @Override
    protected void onDestroy() {
        // A reply that comes later finds its spinner closed and shows nothing on this screen.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * For the back key the screen finishes with the slide animation and the event still goes to
     * the superclass; other keys go straight there.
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
     * Only the up arrow is handled here, and returning true marks it consumed; every other item
     * falls through to the superclass.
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
