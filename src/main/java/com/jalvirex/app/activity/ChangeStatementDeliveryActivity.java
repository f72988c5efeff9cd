/*
 * Loads the statement delivery channels for the signed-in account from a server, shows each one as
 * a radio button, marks the one in use, and lets the user save a different one. onCreate binds the
 * views and the save button. onPostCreate then shows the Loading dialog and starts the load, whose
 * background callback hands every UI change to the main thread. The shared progressDialog, the
 * channelIdentifiers array and currentBillingText tie the load, the save click and the save
 * callback together: radio button ids index channelIdentifiers, and DeliveryResponseCallback and
 * its runnables dismiss the dialog and update the text. An EXPIRED status from either request
 * clears stored preferences, except two flags, and opens LoginActivity.
 */
package com.jalvirex.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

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

public class ChangeStatementDeliveryActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Shows the description of the channel in use. The load fills it for the channel that matches
     * the server's accountIdentifier, and ShowResultDialogRunnable overwrites it with the chosen
     * button's text after a SUCCESS save.
     */
    TextView currentBillingText;
    /**
     * Holds one RadioButton per channel, added at runtime with ids 0 to n-1, so
     * getCheckedRadioButtonId() returns an index into channelIdentifiers or -1.
     */
    RadioGroup deliveryMethodGroup;
    /**
     * Picks the radio button text size, 22sp when true and 14sp otherwise. It stays false if the
     * isTablet resource lookup in onPostCreate throws.
     */
    boolean isTablet = false;
    /**
     * Runs parallel to the radio buttons: entry j is the server identifier of the button whose id
     * is j. A successful load with a non-empty Channel array replaces the whole array.
     */
    String[] channelIdentifiers;
    /**
     * Shared by the load and save flows. A new dialog is created before each request so that the
     * callbacks, including those in DeliveryResponseCallback and its runnables, dismiss the one
     * that is currently showing.
     */
    ProgressDialog progressDialog;

    /**
     * getCurrentFocus() returns null when no view has focus, and the NullPointerException that
     * follows is swallowed, so calling this with nothing focused does nothing.
     */
    private void hideKeyboard(){

        try {

            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        } catch (Exception e) {}

    }

    /**
     * Sends an asynchronous GET with the stored email, device id and account identifier, each
     * defaulting to an empty string. The expected body is a JSON array: element 0 carries STATUS,
     * and on SUCCESS element 1 carries accountIdentifier and a Channel array of
     * channelIdentifier/channelDescription objects. progressDialog must already exist, because
     * every outcome dismisses it.
     */
    private void loadDeliveryMethods(){

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ChangeStatementDeliveryActivity.this);
        String pEmail = prefs.getString("EMAILADDRESS", "");
        String pDeviceId = prefs.getString("DEVICEID", "");
        String pAccountIdentifier = prefs.getString("ACTIVEACCESSIBLEACCOUNTS", "");
        String pToken = prefs.getString("token", "");

        // A fresh client is built for each call, so these timeout and TLS settings apply only to
        // this request.
        OkHttpClient _client = new OkHttpClient();
        // This request sets the connect, read and write timeouts to 30 seconds each; the save request sets only read and write.
        _client.setConnectTimeout(30L, TimeUnit.SECONDS);
        _client.setReadTimeout(30L, TimeUnit.SECONDS);
        _client.setWriteTimeout(30L, TimeUnit.SECONDS);
        // Allows both the modern and the compatible TLS connection specs when connecting to the
        // server.
        _client.setConnectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS));
        // The account details go in the query string. The token goes through header() and is not part
        // of the URL.
        HttpUrl.Builder params = HttpUrl.parse("https://apps.utility.example/v10/accountdelivery.php").newBuilder();
        params.addQueryParameter("email", pEmail);
        params.addQueryParameter("deviceid", pDeviceId);
        params.addQueryParameter("accountidentifier", pAccountIdentifier);
        // HttpUrl encodes the query values, so an email containing characters such as + or @ is
        // sent escaped.
        final String _url = params.build().toString();
        // enqueue returns at once. The callbacks run on a background thread, so every view or
        // dialog change below goes through runOnUiThread.
        _client.newCall(new Request.Builder().header("token", pToken).url(_url).build()).enqueue(new Callback() {

           @Override
           public void onResponse(Response httpResponse) throws IOException {

               // When isSuccessful() is false the body is not read; the generic error is shown and Okay
               // closes the screen.
               if (!httpResponse.isSuccessful()) {
                   // The body is closed without being read, which releases the connection.
                   httpResponse.body().close();
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           // Skips all UI work if the activity was destroyed while the request was
                           // in flight, because a dialog cannot be shown for a dead window.
                           if (isDestroyed()) return;
                           progressDialog.dismiss();
                           // Not cancelable, so back cannot dismiss it. The only way out is Okay,
                           // which closes the screen with the slide-out animation.
                           AlertDialog.Builder builderSingle = new AlertDialog.Builder(ChangeStatementDeliveryActivity.this)
                                   .setMessage("Something went wrong. Please try again later.")
                                   .setTitle("Oooopss...")
                                   .setIcon(R.mipmap.ic_launcher)
                                   .setCancelable(false)
                                   .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                           finish();
                                           overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                       }
                                   });
                           builderSingle.show();
                       }
                   });
               } else {
                   try {
                       // string() reads the whole body and closes it. A stream that breaks off
                       // throws IOException, which the catch below handles.
                       String responseString = httpResponse.body().string();
                       JSONArray _jsonArray = new JSONArray(responseString);
                       // An empty array makes getJSONObject(0) throw JSONException, which leads to
                       // the generic error dialog below.
                       JSONObject _jsonObject = _jsonArray.getJSONObject(0);
                       // Read here on the background thread and captured as final, so the UI
                       // runnable can branch on it.
                       final String status = _jsonObject.getString("STATUS");
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               if (isDestroyed()) return;
                               // Status values are compared case-insensitively, so "expired" and
                               // "EXPIRED" take the same branch.
                               if (status.equalsIgnoreCase("EXPIRED")) {
                                   Toast.makeText(ChangeStatementDeliveryActivity.this, "Please login again", Toast.LENGTH_LONG).show();
                                   // Session expired: clear stored data but keep the alert and permission flags
                                   final Boolean alerts = prefs.getBoolean("ALERTS", false);
                                   final Boolean requestpermission = prefs.getBoolean("PERMISSIONREQUEST", false);
                                   SharedPreferences.Editor editor = prefs.edit();
                                   // The first apply() commits the clear. The two flags read above
                                   // are then written back and applied, so for example ALERTS=true
                                   // survives while the token and email are removed.
                                   editor.clear();
                                   editor.apply();
                                   editor.putBoolean("ALERTS", alerts);
                                   editor.putBoolean("PERMISSIONREQUEST", requestpermission);
                                   editor.apply();
                                   progressDialog.dismiss();
                                   // The login screen is started before finish(), so back from
                                   // login does not return to this screen.
                                   startActivity(new Intent(ChangeStatementDeliveryActivity.this, LoginActivity.class));
                                   overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                   finish();
                               } else if (status.equalsIgnoreCase("UNAVAILABLE")) {
                                   progressDialog.dismiss();
                                   AlertDialog.Builder builderSingle = new AlertDialog.Builder(ChangeStatementDeliveryActivity.this)
                                           .setMessage("Something went wrong. Please try again later.")
                                           .setTitle("Oooopss...")
                                           .setIcon(R.mipmap.ic_launcher)
                                           .setCancelable(false)
                                           .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which) {
                                                   finish();
                                                   overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                               }
                                           });
                                   builderSingle.show();
                               } else if (status.equalsIgnoreCase("ERROR")) {
                                   progressDialog.dismiss();
                                   AlertDialog.Builder builderSingle = new AlertDialog.Builder(ChangeStatementDeliveryActivity.this)
                                           .setMessage("Something went wrong. Please try again later.")
                                           .setTitle("Oooopss...")
                                           .setIcon(R.mipmap.ic_launcher)
                                           .setCancelable(false)
                                           .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which) {
                                                   finish();
                                                   overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                               }
                                           });
                                   builderSingle.show();
                               } else if (status.equalsIgnoreCase("SUCCESS")) {

                                   // A separate try is needed because this code runs later on the
                                   // UI thread, outside the reach of the background thread's
                                   // try/catch around the parse.
                                   try {
                                       // Element 1 must exist on SUCCESS. If it is missing, or
                                       // accountIdentifier or Channel is absent, the JSONException
                                       // catch below shows the error.
                                       JSONObject sObject = _jsonArray.getJSONObject(1);

                                       // Compared case-insensitively with each channelIdentifier
                                       // to decide which button starts checked.
                                       String currentSelected = sObject.getString("accountIdentifier");
                                       JSONArray jsonArray = sObject.getJSONArray("Channel");

                                       // An empty Channel array is reported with its own message.
                                       // Okay closes the screen.
                                       if (jsonArray.length() > 0) {

                                           channelIdentifiers = null;
                                           channelIdentifiers = new String[jsonArray.length()];

                                           // A single LayoutParams instance is shared by every
                                           // button. setMargins takes pixels, giving 5 above and
                                           // 25 below each button.
                                           RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                                           params.setMargins(0, 5, 0, 25);

                                           for (int j = 0; j < jsonArray.length(); j++) {
                                               JSONObject object = jsonArray.getJSONObject(j);
                                               String channelIdentifier = object.getString("channelIdentifier");
                                               String channelDescription = object.getString("channelDescription");

                                               RadioButton rb = new RadioButton(ChangeStatementDeliveryActivity.this);
                                               rb.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                                               rb.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimaryDark)));
                                               rb.setText(channelDescription);
                                               // Example: when the isTablet resource is true the
                                               // text is 22sp, otherwise 14sp.
                                               if (isTablet) {
                                                   rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                                               } else {
                                                   rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                               }
                                               rb.setLayoutParams(params);
                                               // The button id doubles as the index into channelIdentifiers
                                               rb.setId(j);
                                               // Example: with Channel [{A,"Email"},{B,"Paper"}]
                                               // and accountIdentifier "b", button 1 is checked,
                                               // the text shows "Paper", and channelIdentifiers
                                               // becomes {A,B}. If nothing matches, no button is
                                               // checked and the text is left unchanged.
                                               if (currentSelected.equalsIgnoreCase(channelIdentifier)) {
                                                   rb.setChecked(true);
                                                   currentBillingText.setText(channelDescription);
                                               }
                                               channelIdentifiers[j] = channelIdentifier;

                                               deliveryMethodGroup.addView(rb);
                                           }

                                           // The dialog is dismissed only after all buttons are
                                           // added, so the user cannot interact with a half-built
                                           // list.
                                           progressDialog.dismiss();

                                       } else {
                                           progressDialog.dismiss();
                                           AlertDialog.Builder builderSingle = new AlertDialog.Builder(ChangeStatementDeliveryActivity.this)
                                                   .setMessage("No Statement Delivery methods found for this account.")
                                                   .setTitle("Oooopss...")
                                                   .setIcon(R.mipmap.ic_launcher)
                                                   .setCancelable(false)
                                                   .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                       @Override
                                                       public void onClick(DialogInterface dialog, int which) {
                                                           finish();
                                                           overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                       }
                                                   });
                                           builderSingle.show();
                                       }
                                   } catch (JSONException e) {
                                       progressDialog.dismiss();
                                       AlertDialog.Builder builderSingle = new AlertDialog.Builder(ChangeStatementDeliveryActivity.this)
                                               .setMessage("Something went wrong. Please try again later.")
                                               .setTitle("Oooopss...")
                                               .setIcon(R.mipmap.ic_launcher)
                                               .setCancelable(false)
                                               .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which) {
                                                       finish();
                                                       overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                   }
                                               });
                                       builderSingle.show();
                                   } catch (Exception ex) {
                                       progressDialog.dismiss();
                                       AlertDialog.Builder builderSingle = new AlertDialog.Builder(ChangeStatementDeliveryActivity.this)
                                               .setMessage("Something went wrong. Please try again later.")
                                               .setTitle("Oooopss...")
                                               .setIcon(R.mipmap.ic_launcher)
                                               .setCancelable(false)
                                               .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which) {
                                                       finish();
                                                       overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                   }
                                               });
                                       builderSingle.show();
                                   }
                               } else {
                                   progressDialog.dismiss();
                                   AlertDialog.Builder builderSingle = new AlertDialog.Builder(ChangeStatementDeliveryActivity.this)
                                           .setMessage("Something went wrong. Please try again later.")
                                           .setTitle("Oooopss...")
                                           .setIcon(R.mipmap.ic_launcher)
                                           .setCancelable(false)
                                           .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which) {
                                                   finish();
                                                   overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                               }
                                           });
                                   builderSingle.show();
                               }

                           }
                       });

                   } catch (JSONException | IOException e) {
                       // Thrown when the body is not a JSON array or element 0 has no STATUS, or
                       // breaks off while read. It is shown on the UI thread like the other errors.
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               if (isDestroyed()) return;
                               progressDialog.dismiss();
                               AlertDialog.Builder builderSingle = new AlertDialog.Builder(ChangeStatementDeliveryActivity.this)
                                       .setMessage("Something went wrong. Please try again later.")
                                       .setTitle("Oooopss...")
                                       .setIcon(R.mipmap.ic_launcher)
                                       .setCancelable(false)
                                       .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               finish();
                                               overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                           }
                                       });
                               builderSingle.show();
                           }
                       });
                   }

               }
           }

            // Called when the request cannot complete, such as on connection failure or timeout.
            // The handling matches the other errors.
            @Override
            public void onFailure(Request httpRequest, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) return;
                        progressDialog.dismiss();
                        AlertDialog.Builder builderSingle = new AlertDialog.Builder(ChangeStatementDeliveryActivity.this)
                                .setMessage("Something went wrong. Please try again later.")
                                .setTitle("Oooopss...")
                                .setIcon(R.mipmap.ic_launcher)
                                .setCancelable(false)
                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                    }
                                });
                        builderSingle.show();
                    }
                });
            }

        });

    }

    /**
     * Sets the title and up arrow, which is handled in onOptionsItemSelected, and colours the
     * status bar. A right swipe on the scroll view, as SwipeListener reports it, closes the screen
     * the same way back and up do.
     */
    private void setupToolbar(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.changestatementdelivery));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        UiUtils.setPrimaryStatusBar(this);

        findViewById(R.id.nested_scroll_view).setOnTouchListener(new SwipeListener(ChangeStatementDeliveryActivity.this) {
            @Override
            public void onSwipeRight() {

                hideKeyboard();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

            }
        });
    }

    /**
     * deliveryIdentifier is sent to the server as channelIdentifier. deliveryMethod, the chosen
     * button's text, travels only to the callback, which shows it in currentBillingText on
     * SUCCESS. The caller must already have shown progressDialog, because DeliveryResponseCallback
     * dismisses it.
     */
    private void changeDeliveryMethod(String deliveryIdentifier, final String deliveryMethod){

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ChangeStatementDeliveryActivity.this);
        String pEmail = prefs.getString("EMAILADDRESS", "");
        String pDeviceId = prefs.getString("DEVICEID", "");
        String pAccountIdentifier = prefs.getString("ACTIVEACCESSIBLEACCOUNTS", "");
        String pToken = prefs.getString("token", "");

        // Unlike loadDeliveryMethods, no setConnectTimeout() call is made here.
        OkHttpClient _client = new OkHttpClient();
        _client.setReadTimeout(30L, TimeUnit.SECONDS);
        _client.setWriteTimeout(30L, TimeUnit.SECONDS);
        _client.setConnectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS));
        HttpUrl.Builder params = HttpUrl.parse("https://apps.utility.example/v10/changeaccountdelivery.php").newBuilder();
        params.addQueryParameter("email", pEmail);
        params.addQueryParameter("deviceid", pDeviceId);
        params.addQueryParameter("accountidentifier", pAccountIdentifier);
        params.addQueryParameter("channelIdentifier", deliveryIdentifier);
        final String _url = params.build().toString();
        // The callback holds the activity and the preferences, so it can dismiss the dialog,
        // update the text, or clear stored data on EXPIRED.
        _client.newCall(new Request.Builder().header("token", pToken).url(_url).build())
                .enqueue(new DeliveryResponseCallback(ChangeStatementDeliveryActivity.this, deliveryMethod, prefs));

    }

    /**
     * Wires the save button. It reads the checked button id, which equals its index, and sends the
     * matching channel identifier.
     */
    void setupSaveButton(){

        findViewById(R.id.btnSaveChanges).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard();

                // Example: if the second button is checked, the id is 1 and channelIdentifiers[1]
                // is sent. -1 means no button is checked.
                int checkedButtonIndex = deliveryMethodGroup.getCheckedRadioButtonId();
                if (checkedButtonIndex != -1) {

                    try {

                        RadioButton selectedButton = (RadioButton) findViewById(checkedButtonIndex);

                        // A new Processing dialog replaces the field before the request, so the
                        // save callbacks dismiss this one.
                        progressDialog = null;
                        progressDialog = new ProgressDialog(ChangeStatementDeliveryActivity.this);
                        progressDialog.setMessage("Processing ...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // The button text is passed along so the screen can show the new method
                        // without reloading.
                        changeDeliveryMethod(channelIdentifiers[checkedButtonIndex], selectedButton.getText().toString());

                    } catch (Exception e) {
                        AlertDialog.Builder builderSingle = new AlertDialog.Builder(ChangeStatementDeliveryActivity.this)
                                .setMessage("Something went wrong. Please try again later.")
                                .setTitle("Oooopss...")
                                .setIcon(R.mipmap.ic_launcher)
                                .setCancelable(false)
                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                    }
                                });
                        builderSingle.show();
                    }

                } else {

                    // With no button checked, no request is sent. Okay on this dialog also closes
                    // the screen.
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(ChangeStatementDeliveryActivity.this)
                            .setMessage("Please select a Delivery mehtod.")
                            .setTitle("Hmmm...")
                            .setIcon(R.mipmap.ic_launcher)
                            .setCancelable(false)
                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                }
                            });
                    builderSingle.show();

                }

            }
        });
    }

    /**
     * Binds currentBillingText and deliveryMethodGroup before onPostCreate starts the load,
     * because the load callback writes to both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changestatementdelivery);

        setupToolbar();

        currentBillingText = (TextView)findViewById(R.id.currentbilling);
        deliveryMethodGroup = (RadioGroup) findViewById(R.id.deliverymethods);

        setupSaveButton();

    }

    /**
     * Back hides the keyboard and finishes with the slide-out animation, then hands the event on
     * to the superclass.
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
     * The toolbar up arrow (android.R.id.home) behaves like back and returns true as handled. Any
     * other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                                    hideKeyboard();
                                    finish();
                                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                    break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Runs after onCreate. It reads the tablet flag and creates the Loading dialog before
     * loadDeliveryMethods, so the text size is known when buttons are built and each callback has
     * a dialog to dismiss.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        hideKeyboard();

        try {

            // If the resource lookup throws, isTablet stays false and phone text sizes are used.
            isTablet = getResources().getBoolean(R.bool.isTablet);

        } catch (Exception e) {}

        progressDialog = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        loadDeliveryMethods();
    }
}
