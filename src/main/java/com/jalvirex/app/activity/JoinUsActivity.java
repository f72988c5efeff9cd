/*
 * Shows a sign-up form, checks that a situation is chosen and the required text fields are filled,
 * and sends the entries as query parameters of one HTTPS GET request. onCreate builds the toolbar
 * and swipe handling, binds the form views into fields, then calls setListeners to wire the send
 * button, the date picker and keyboard dismissal. A valid send maps the chosen radio label to a
 * situation code, shows a blocking spinner and calls submitForm. The asynchronous callbacks of
 * submitForm dismiss the spinner and post a result dialog to the UI thread. Every dialog except
 * the missing-situation one ends by opening SplashActivity and finishing this screen, while back,
 * up and a right swipe close the screen directly.
 */
package com.jalvirex.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.jalvirex.app.activity.nologin.SplashActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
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

public class JoinUsActivity extends AppCompatActivity {

    /**
     * Group whose checked button decides the situation code; its id is read on each send, and -1
     * means no button is checked.
     */
    RadioGroup currentSituationGroup;
    /**
     * Situation code sent as the "currentsituation" parameter. It holds "" until the first valid
     * send, then NEW, RETURNING or EXISTING, and it is set on the UI thread just before submitForm
     * reads it.
     */
    String currentSituation = "";

    /**
     * Form inputs bound in onCreate. Each value is trimmed when validated and again when added to
     * the request, so leading and trailing spaces never reach the server.
     */
    TextInputEditText fullNameField;
    TextInputEditText businessNameField;
    TextInputEditText addressField;
    TextInputEditText emailField;
    TextInputEditText contactField;
    TextInputEditText dateField;
    TextInputEditText propertyIdField;
    TextInputEditText additionalInfoField;

    /**
     * Spinner created anew on each valid send and dismissed by whichever network callback runs. It
     * is non-cancelable, so back cannot close it while a request is pending.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joinus);

        // Touches only the toolbar and the scroll view, so it does not depend on the field lookups
        // below.
        initViews();

        currentSituationGroup = findViewById(R.id.yourcurrentsituation);
        fullNameField = findViewById(R.id.fullname);
        businessNameField = findViewById(R.id.businessname);
        addressField = findViewById(R.id.addressforsupply);
        emailField = findViewById(R.id.emailaddress);
        contactField = findViewById(R.id.contactphonenumber);
        dateField = findViewById(R.id.daterequired);
        propertyIdField = findViewById(R.id.propertyidentifier);
        additionalInfoField = findViewById(R.id.additionalinformation);

        // Must follow the lookups above: it calls dateField.setOnClickListener directly, and its
        // send handler reads currentSituationGroup, both of which are null until they are
        // assigned.
        setListeners();

    }

    /**
     * Hides the soft keyboard for whichever view holds focus. The catch takes every Exception, so
     * any failure here is silent and callers can invoke it unconditionally before closing the
     * screen.
     */
    private void hideKeyboard(){
        try{
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception e){
            // Ignored: no view currently has focus
        }
    }

    /**
     * The up arrow enabled here sends its press to onOptionsItemSelected as android.R.id.home,
     * which closes the screen.
     */
    private void initViews(){
        Toolbar tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        getSupportActionBar().setTitle(getResources().getString(R.string.joinus));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);

        // A right swipe on the scroll view closes the screen the same way as back and up: the
        // keyboard is hidden, finish is called, then the slide-right transition is set.
        // overridePendingTransition takes effect only when called right after finish.
        findViewById(R.id.nested_scroll_view).setOnTouchListener(new SwipeListener(JoinUsActivity.this){
            @Override
            public void onSwipeRight() {
                hideKeyboard();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
    }

    /**
     * The back key closes the screen with the slide-right animation, and the event is still passed
     * to the default handler afterwards; every other key goes straight to that handler.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode== KeyEvent.KEYCODE_BACK)
        {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    //region - Options Menu ----------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here, and returning true marks it consumed; other
        // items fall through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                hideKeyboard();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //endregion ---------------------------------------------------------------------------------


    //region - UI Interaction Handlers -----------------------------------------------------------
    void setListeners() {

        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getCheckedRadioButtonId returns -1 when nothing in the group is checked. That
                // blocks sending with a dialog whose button only closes it, so the user stays on
                // the form.
                int selectedId = currentSituationGroup.getCheckedRadioButtonId();
                if (selectedId == -1){

                    new AlertDialog.Builder(JoinUsActivity.this)
                            .setMessage("Please select your Current Situation.")
                            .setTitle("Hmmm...")
                            .setIcon(R.mipmap.ic_launcher)
                            .setCancelable(false)
                            .setPositiveButton("Okay",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, final int id) {
                                            dialog.cancel();
                                        }
                                    })
                            .show();
                }
                else {
                    // A field counts as empty when it is blank after trimming, so input made only
                    // of spaces fails too. The business name is the one field not required here,
                    // and it is still sent when empty.
                    if(emailField.getText().toString().trim().equalsIgnoreCase("") ||
                    fullNameField.getText().toString().trim().equalsIgnoreCase("") ||
                    addressField.getText().toString().trim().equalsIgnoreCase("") ||
                    emailField.getText().toString().trim().equalsIgnoreCase("") ||
                    contactField.getText().toString().trim().equalsIgnoreCase("") ||
                    dateField.getText().toString().trim().equalsIgnoreCase("") ||
                    propertyIdField.getText().toString().trim().equalsIgnoreCase("") ||
                    additionalInfoField.getText().toString().trim().equalsIgnoreCase("")){

                        Toast.makeText(JoinUsActivity.this, "Please fill in all required fields", Toast.LENGTH_SHORT).show();
                    }
                    else {

                        hideKeyboard();
                        // The label text of the checked button decides the code, compared ignoring
                        // case. "New Customer - no previous accounts" gives NEW, "Returning
                        // Customer" gives RETURNING, and any other label gives EXISTING, so
                        // editing either of those two labels in the layout or resources moves that
                        // choice to EXISTING.
                        RadioButton selectedRadioButton = findViewById(selectedId);
                        String selectedOption = selectedRadioButton.getText().toString();
                        if (selectedOption.equalsIgnoreCase("New Customer - no previous accounts"))
                            currentSituation = "NEW";
                        else if (selectedOption.equalsIgnoreCase("Returning Customer"))
                            currentSituation = "RETURNING";
                        else
                            currentSituation = "EXISTING";

                        // The spinner is shown before submitForm, so it is already up when an
                        // asynchronous callback later dismisses it.
                        progressDialog = new ProgressDialog(JoinUsActivity.this);
                        progressDialog.setMessage("Processing ...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        submitForm();
                    }
                }

            }
        });

        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens preset to today's year, month and day.
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                // Starts from the current instant and overwrites only year, month
                                // and day, so the stored millis keep the current time of day. The
                                // month is handed to the picker as Calendar.MONTH and written back
                                // unchanged, so no shift by one is applied either way.
                                Calendar c = Calendar.getInstance();
                                c.set(Calendar.YEAR,year);
                                c.set(Calendar.MONTH,monthOfYear);
                                c.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                                Long selectedDate = c.getTimeInMillis();

                                // This formatted text is what validation checks and what is sent
                                // as the "date" parameter.
                                dateField.setText(UiUtils.formatDate(selectedDate));
                            }
                        },
                        now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)
                );

                dpd.setThemeDark(false);
                dpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
                // Makes today the earliest day the user can pick, so past dates cannot be chosen.
                dpd.setMinDate(now);
                dpd.show(getSupportFragmentManager(), "Datepickerdialog");
            }
        });

        // Any touch on the parent layout hides the keyboard. Returning true consumes the event, so
        // it goes no further from this view.
        findViewById(R.id.parentview).setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                hideKeyboard();
                return true;
            }
        } );

    }
    //endregion ---------------------------------------------------------------------------------

    //region - Web Methods -----------------------------------------------------------------------
    private void submitForm() {

        // A new client is built for each send, with 30-second connect, read and write limits; a
        // request that stalls past a limit ends in onFailure.
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
        // Both MODERN_TLS and COMPATIBLE_TLS are allowed, so a server that accepts only the
        // compatible set can still connect.
        List<ConnectionSpec> protocols = new ArrayList<>();
        protocols.add(ConnectionSpec.MODERN_TLS);
        protocols.add(ConnectionSpec.COMPATIBLE_TLS);
        client.setConnectionSpecs(protocols);

        // All form data goes in the query string of a GET request. addQueryParameter
        // percent-encodes each value, so a business name such as "A & B" reaches the server as one
        // value instead of splitting the query.
        HttpUrl.Builder builder = HttpUrl.parse("https://apps.utility-portal.example/v10/joinus.php").newBuilder();
        builder.addQueryParameter("currentsituation",currentSituation);
        builder.addQueryParameter("fullname",fullNameField.getText().toString().trim());
        builder.addQueryParameter("businessname",businessNameField.getText().toString().trim());
        builder.addQueryParameter("address",addressField.getText().toString().trim());
        builder.addQueryParameter("emailaddress",emailField.getText().toString().trim());
        builder.addQueryParameter("contact",contactField.getText().toString().trim());
        builder.addQueryParameter("date",dateField.getText().toString().trim());
        builder.addQueryParameter("propertyidentifier",propertyIdField.getText().toString().trim());
        builder.addQueryParameter("additionalinfo",additionalInfoField.getText().toString().trim());

        String url = builder.build().toString();
        // Request.Builder defaults to GET when no method is set, and the "token" header is
        // attached to every send.
        final Request request = new Request.Builder()
                .header("token","YOUR_API_TOKEN")
                .url(url)
                .build();

        // enqueue returns at once and runs the call on an OkHttp worker thread. Both callbacks
        // therefore run off the UI thread, which is why every dialog below is posted with
        // runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request httpRequest, final IOException e) {

                // Reached for I/O failures such as no connection or a timeout. The spinner is
                // dismissed and the generic dialog is shown.
                JoinUsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        new AlertDialog.Builder(JoinUsActivity.this)
                                .setMessage("Something went wrong. Please try again later.")
                                .setTitle("Oooopss...")
                                .setIcon(R.mipmap.ic_launcher)
                                .setCancelable(false)
                                .setPositiveButton("Okay",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, final int id) {
                                                // This is the exit shared by every result dialog:
                                                // open SplashActivity without the default animation,
                                                // finish this screen, then apply the slide-left
                                                // transition.
                                                Intent intent = new Intent();
                                                intent.setClass(JoinUsActivity.this, SplashActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                startActivity( intent );
                                                finish();
                                                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                            }
                                        })
                                .show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {

                // The spinner is dismissed before the status is checked, so it goes away on every
                // response, successful or not.
                progressDialog.dismiss();

                // isSuccessful means an HTTP status from 200 to 299. Any other status closes the
                // body to release the connection and shows the generic dialog without reading the
                // content.
                if (!response.isSuccessful()) {
                    response.body().close();
                    JoinUsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(JoinUsActivity.this)
                                    .setMessage("Something went wrong. Please try again later.")
                                    .setTitle("Oooopss...")
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setCancelable(false)
                                    .setPositiveButton("Okay",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, final int id) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(JoinUsActivity.this, SplashActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                    startActivity(intent);
                                                    finish();
                                                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                }
                                            })
                                    .show();
                        }
                    });
                } else {
                    try {

                        // string() reads the whole body in one go. A body that is not a JSON
                        // object, or that lacks a "response" key, throws JSONException and goes to
                        // the catch at the end.
                        final JSONObject jsonResponse = new JSONObject( response.body().string() );
                        // Read on the worker thread and kept final, so the UI-thread branches
                        // below can use it. Its value picks one of four dialogs, each compared
                        // ignoring case.
                        final String responseCode = jsonResponse.getString("response");

                        JoinUsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // "Z" shows the sent dialog. The text fields are cleared right
                                // after show rather than after Okay, because show does not block;
                                // the radio choice and currentSituation are left as they are.
                                if (responseCode.equalsIgnoreCase("Z")){

                                    new AlertDialog.Builder(JoinUsActivity.this)
                                            .setMessage("Your request has been sent to our team for review and action.")
                                            .setTitle("Nice...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, final int id) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(JoinUsActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            startActivity(intent);
                                                            finish();
                                                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                            .show();

                                    fullNameField.setText("");
                                    businessNameField.setText("");
                                    addressField.setText("");
                                    emailField.setText("");
                                    contactField.setText("");
                                    dateField.setText("");
                                    propertyIdField.setText("");
                                    additionalInfoField.setText("");

                                }
                                else if (responseCode.equalsIgnoreCase("Y")){

                                    try{

                                        // "Y" also expects "badFieldId" and "badFieldDescription"
                                        // and shows them joined with " - ", so "email" and "not
                                        // valid" give "email - not valid". A missing key throws
                                        // JSONException, which is caught here on the UI thread
                                        // because the outer catch has already been left behind.
                                        String badFieldDescription = jsonResponse.getString("badFieldDescription");
                                        String badFieldId = jsonResponse.getString("badFieldId");

                                        new AlertDialog.Builder(JoinUsActivity.this)
                                                .setMessage(badFieldId + " - " + badFieldDescription)
                                                .setTitle("Hmmm...")
                                                .setIcon(R.mipmap.ic_launcher)
                                                .setCancelable(false)
                                                .setPositiveButton("Okay",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, final int id) {
                                                                Intent intent = new Intent();
                                                                intent.setClass(JoinUsActivity.this, SplashActivity.class);
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                                startActivity(intent);
                                                                finish();
                                                                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                            }
                                                        })
                                                .show();

                                    }catch (JSONException e){

                                        // A "Y" reply without both detail keys ends in the generic
                                        // message with the usual exit.
                                        new AlertDialog.Builder(JoinUsActivity.this)
                                                .setMessage("Something went wrong. Please try again later.")
                                                .setTitle("Oooopss...")
                                                .setIcon(R.mipmap.ic_launcher)
                                                .setCancelable(false)
                                                .setPositiveButton("Okay",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, final int id) {
                                                                Intent intent = new Intent();
                                                                intent.setClass(JoinUsActivity.this, SplashActivity.class);
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                                startActivity( intent );
                                                                finish();
                                                                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                            }
                                                        })
                                                .show();

                                    }
                                }
                                else if (responseCode.equalsIgnoreCase("UNAVAILABLE")){
                                    // "UNAVAILABLE" shows a service-unavailable message and leaves
                                    // through the same exit as the other dialogs.
                                    new AlertDialog.Builder(JoinUsActivity.this)
                                            .setMessage("This app this currently unavailable. Please try again later.")
                                            .setTitle("Hmmm...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, final int id) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(JoinUsActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            startActivity(intent);
                                                            finish();
                                                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                            .show();
                                }
                                else {

                                    // Any other value, including an empty string, falls here with
                                    // the generic message.
                                    new AlertDialog.Builder(JoinUsActivity.this)
                                            .setMessage("Something went wrong. Please try again later.")
                                            .setTitle("Oooopss...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, final int id) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(JoinUsActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            startActivity( intent );
                                                            finish();
                                                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                            .show();
                                }
                            }
                        });
                    } catch (JSONException | IOException e) {
                        // Reached only when reading or parsing the body or reading "response" fails,
                        // before any branch runs. The progress dialog has already been dismissed above.
                        JoinUsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same generic dialog and exit as the other failure paths, posted
                                // to the UI thread because this catch runs on the worker thread.
                                new AlertDialog.Builder(JoinUsActivity.this)
                                        .setMessage("Something went wrong. Please try again later.")
                                        .setTitle("Oooopss...")
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setCancelable(false)
                                        .setPositiveButton("Okay",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, final int id) {
                                                        Intent intent = new Intent();
                                                        intent.setClass(JoinUsActivity.this, SplashActivity.class);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                        startActivity( intent );
                                                        finish();
                                                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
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
    //endregion ---------------------------------------------------------------------------------
}
