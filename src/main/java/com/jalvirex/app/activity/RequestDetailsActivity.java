/*
 * Shows one service request, identified by the "referencenumber" intent extra, by fetching its
 * details from a remote endpoint and filling the screen with them. onCreate binds the views and
 * toolbar and reads the reference number. onPostCreate then shows a non-cancelable loading dialog
 * and calls fetchRequestDetails. That method's OkHttp callback runs off the main thread and posts
 * all UI work back with runOnUiThread. The email, device id and token stored in default shared
 * preferences identify the caller, and an EXPIRED status wipes those preferences and opens
 * LoginActivity. Each error outcome of the request dismisses the loading dialog and shows one
 * alert whose only button finishes the activity.
 */
package com.jalvirex.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.UiUtils;

import com.jalvirex.app.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * referenceNumber stays empty unless onCreate reads a non-empty extra, and onPostCreate treats
 * empty as the signal to skip loading. isTablet stays false when its resource lookup throws, which
 * selects the phone text sizes.
 */
public class RequestDetailsActivity extends AppCompatActivity
{
    //data
    String referenceNumber = "";

    //system
    boolean isTablet = false;

    //ui
    ProgressDialog loadingDialog;
    /**
     * These views are bound in onCreate and written only from runnables posted to the UI thread,
     * because the network callback itself runs on a background thread.
     */
    TextView requestTypeView;
    TextView referenceView;
    TextView statusView;
    TextView dateRaisedView;
    TextView timeRaisedView;
    /**
     * This label's text depends on the request's state: "LAST UPDATE" while the state is "0",
     * otherwise "DATE COMPLETED".
     */
    TextView dateCompletedLabel;
    TextView dateCompletedView;
    TextView timeCompletedView;
    /**
     * The container receives the label/value TextViews built at runtime from the response's
     * "Fields" array, or a single placeholder when that array cannot be read.
     */
    LinearLayout detailsContainer;

    /**
     * Hides the soft keyboard before the activity leaves or starts loading.
     */
    private void hideKeyboard()
    {
        try
        {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            // When no view has focus, getCurrentFocus returns null and the resulting exception is
            // swallowed, so the call then does nothing.
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception e){}
    }

    /**
     * Builds an authenticated GET request for the current referenceNumber and enqueues it. Every
     * outcome ends on the UI thread with loadingDialog dismissed, so the dialog must already exist
     * when this runs. On success the response is a JSON array: element 0 carries STATUS and, for
     * SUCCESS, element 1 carries the request details.
     */
    private void fetchRequestDetails()
    {
        //assign values from preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Missing preferences fall back to empty strings, and those empty values are still sent;
        // the server's reply decides what happens next.
        final String email = prefs.getString("EMAILADDRESS","");
        final String deviceid = prefs.getString("DEVICEID","");
        final String token = prefs.getString("token","");

        //create the client and its timeouts
        OkHttpClient client = new OkHttpClient();
        // Each of the connect, read and write phases may take up to 30 seconds; a stalled server
        // ends in onFailure after that.
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
        // The modern TLS spec is listed first, with the compatible spec as the alternative for
        // servers that do not accept it.
        client.setConnectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS));

        //assign the request parameters
        HttpUrl.Builder httpBuider = HttpUrl.parse("https://service.example/v10/requestdetail.php").newBuilder();
        // addQueryParameter percent-encodes each value, so characters such as '&' or spaces in the
        // email or reference number cannot split the query string.
        httpBuider.addQueryParameter("email", email);
        httpBuider.addQueryParameter("deviceid", deviceid);
        httpBuider.addQueryParameter("referenceNumber", referenceNumber);

        HttpUrl url = httpBuider.build();
        // The built URL is turned back into a string and given to the request builder below, which
        // parses it again.
        String urlString = url.toString();

        //prepare request
        Request.Builder	builder = new Request.Builder();
        // The token goes in a request header rather than the query string; it is empty when no
        // token has been stored.
        builder.header("token", token);
        builder.url(urlString);

        // enqueue returns at once. Exactly one of onResponse or onFailure later runs on an OkHttp
        // worker thread, never the main thread.
        client.newCall(builder.build()).enqueue(new Callback()
        {
            @Override
            public void onResponse(Response response) throws IOException
            {
                // Any non-2xx HTTP code lands here, for example a 500, regardless of what the body
                // contains.
                if (!response.isSuccessful ())
                {
                    // The body is not read on this path, so it is closed explicitly to release the
                    // connection.
                    response.body().close();
                    RequestDetailsActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadingDialog.dismiss();
                            // setCancelable(false) means the dialog can only be left through
                            // "Okay", which finishes the activity.
                            new AlertDialog.Builder(RequestDetailsActivity.this)
                                    .setMessage("Something went wrong. Please try again later.")
                                    .setTitle("Oooopss...")
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int whichButton)
                                        {
                                            RequestDetailsActivity.this.finish();
                                            // overridePendingTransition right after finish sets
                                            // the slide-out animation used for this exit.
                                            RequestDetailsActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                        }
                                    }).show();
                        }
                    });
                }
                else
                {
                    // Only a JSONException or IOException thrown before the UI runnable is posted clears
                    // this flag. Exceptions inside the runnable are handled by its own catches.
                    boolean success = true;
                    try
                    {
                        final String data ;
                        // string() reads the whole body into memory and closes it; a broken stream
                        // throws IOException and clears success.
                        data = response.body ( ).string ( );
                        // The body must be a JSON array. A JSON object or malformed text throws
                        // JSONException here, before anything is posted to the UI thread.
                        final org.json.JSONArray resArray = new org.json.JSONArray(data);
                        // An empty array or a first element without "STATUS" also throws
                        // JSONException at this point.
                        final String status = resArray.getJSONObject(0).getString("STATUS");
                        // status and resArray are final so the posted runnable can read them after
                        // onResponse has returned.
                        RequestDetailsActivity.this.runOnUiThread (new Runnable ( )
                        {
                            @Override
                            public void run()
                            {
                                // All status comparisons ignore case, so "expired" and "Expired"
                                // both take this branch.
                                if(status.equalsIgnoreCase("EXPIRED"))
                                {
                                    Toast.makeText(RequestDetailsActivity.this, "Please login again", Toast.LENGTH_LONG).show();

                                    //store the alert setting
                                    boolean alertSetting = prefs.getBoolean("ALERTS", false);

                                    //store the permission request
                                    Boolean permissionRequest = prefs.getBoolean("PERMISSIONREQUEST",false);

                                    //clear all the preferences
                                    SharedPreferences.Editor editor = prefs.edit();
                                    // Clearing removes every stored preference, including
                                    // EMAILADDRESS, DEVICEID and token, so the next login starts
                                    // with no stale credentials.
                                    editor.clear();
                                    editor.apply();

                                    //restore
                                    editor.putBoolean("ALERTS", alertSetting);
                                    // The two flags read before the clear are written back. For
                                    // example, ALERTS=true and PERMISSIONREQUEST=false survive the
                                    // logout with exactly those values.
                                    editor.putBoolean("PERMISSIONREQUEST", permissionRequest);
                                    editor.apply();

                                    loadingDialog.dismiss();
                                    // The dialog is dismissed before LoginActivity starts, and
                                    // this activity finishes so back navigation does not return to
                                    // it.
                                    startActivity(new Intent(RequestDetailsActivity.this, LoginActivity.class));
                                    RequestDetailsActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                    RequestDetailsActivity.this.finish();
                                }
                                else if(status.equalsIgnoreCase("UNAVAILABLE"))
                                {
                                    // UNAVAILABLE and ERROR get the same alert and exit as an HTTP
                                    // failure.
                                    loadingDialog.dismiss();
                                    new AlertDialog.Builder(RequestDetailsActivity.this)
                                            .setMessage("Something went wrong. Please try again later.")
                                            .setTitle("Oooopss...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int whichButton)
                                                {
                                                    RequestDetailsActivity.this.finish();
                                                    RequestDetailsActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                }
                                            }).show();
                                }
                                else if(status.equalsIgnoreCase("ERROR"))
                                {
                                    loadingDialog.dismiss();
                                    new AlertDialog.Builder(RequestDetailsActivity.this)
                                            .setMessage("Something went wrong. Please try again later.")
                                            .setTitle("Oooopss...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int whichButton)
                                                {
                                                    RequestDetailsActivity.this.finish();
                                                    RequestDetailsActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                }
                                            }).show();
                                }
                                else if(status.equalsIgnoreCase("SUCCESS"))
                                {
                                    // Any JSONException or other exception thrown while filling
                                    // the screen is caught below and turned into the standard
                                    // alert.
                                    try
                                    {
                                        //get the details
                                        JSONObject details = resArray.getJSONObject(1);
                                        // All seven getString calls run before any view is
                                        // written. If any key is missing, JSONException skips
                                        // straight to the alert and leaves every view unchanged. A
                                        // missing element 1 fails the same way.
                                        String type = details.getString("serviceOrderType");
                                        String dateraised = details.getString("timeRaisedDate");
                                        String timeraised = details.getString("timeRaisedTime");
                                        String statusString = details.getString("status");
                                        String state = details.getString("state");
                                        String datecompleted = details.getString("timeOfLastStatusChangeDate");
                                        String timecompleted = details.getString("timeOfLastStatusChangeTime");

                                        //set details first
                                        if(type.equalsIgnoreCase("PORTAL|ACCOUNTALIAS"))
                                        {
                                            // The type string selects a fixed display title,
                                            // compared without case, so "portal|survey" still
                                            // shows "Account Survey".
                                            requestTypeView.setText("Change Account Alias");
                                        }
                                        else if(type.equalsIgnoreCase("PORTAL|ACCOUNTENQUIRY"))
                                        {
                                            requestTypeView.setText("Account Enquiry");
                                        }
                                        else if(type.equalsIgnoreCase("PORTAL|ACCOUNTREPORT"))
                                        {
                                            requestTypeView.setText("Request Reports");
                                        }
                                        else if(type.equalsIgnoreCase("PORTAL|SURVEY"))
                                        {
                                            requestTypeView.setText("Account Survey");
                                        }
                                        else if(type.equalsIgnoreCase("PORTAL|ACCOUNTNEWPROP"))
                                        {
                                            requestTypeView.setText("New Connection");
                                        }
                                        else if(type.equalsIgnoreCase("PORTAL|ACCOUNTMOVE"))
                                        {
                                            requestTypeView.setText("New Property");
                                        }
                                        else if(type.equalsIgnoreCase("PORTAL|ELEC1READ"))
                                        {
                                            requestTypeView.setText("Electricity Reading");
                                        }
                                        else if(type.equalsIgnoreCase("PORTAL|ENQUIRY"))
                                        {
                                            requestTypeView.setText("General Enquiry");
                                        }
                                        else if(type.equalsIgnoreCase("PORTAL|JOIN"))
                                        {
                                            requestTypeView.setText("Join Request");
                                        }
                                        else
                                        {
                                            // Any type not matched above, including an empty
                                            // string, is shown as "Report".
                                            requestTypeView.setText("Report");
                                        }
                                        // For example, referenceNumber "12345" is shown as "Ref #
                                        // 12345".
                                        referenceView.setText("Ref # " + referenceNumber);
                                        statusView.setText(statusString);
                                        dateRaisedView.setText(dateraised);
                                        timeRaisedView.setText(timeraised);
                                        // Only the exact string "0", in any case, counts as open.
                                        // "1", "2" or an empty state all choose "DATE COMPLETED".
                                        if(state.equalsIgnoreCase("0"))
                                        {
                                            dateCompletedLabel.setText("LAST UPDATE");
                                        }
                                        else
                                        {
                                            dateCompletedLabel.setText("DATE COMPLETED");
                                        }
                                        // Both completed fields always show the last status-change
                                        // date and time; only the label above them changes with
                                        // the state.
                                        dateCompletedView.setText(datecompleted);
                                        timeCompletedView.setText(timecompleted);

                                        //set child views
                                        LinearLayout.LayoutParams paramsLabel = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        // setMargins takes pixels, not dp: 30 px at left and right
                                        // and 15 px above each label. The same params objects are
                                        // passed to every generated view.
                                        paramsLabel.setMargins(30, 15, 30, 0);
                                        LinearLayout.LayoutParams paramsValue = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        paramsValue.setMargins(30, 0, 30, 10);

                                        try
                                        {
                                            //get all the fields
                                            JSONArray fields = details.getJSONArray("Fields");
                                            // An empty "Fields" array adds nothing and shows no
                                            // placeholder; the placeholder appears only when an
                                            // exception is thrown.
                                            if(fields.length() > 0)
                                            {
                                                // Each field adds two views in order, its id as a
                                                // label and then its value. For example, three
                                                // fields append six TextViews below the fixed
                                                // details.
                                                for(int i = 0; i < fields.length(); i++)
                                                {
                                                    JSONObject fieldDetails = fields.getJSONObject(i);
                                                    String key = fieldDetails.getString("id");
                                                    String value = fieldDetails.getString("value");

                                                    TextView label = new TextView(RequestDetailsActivity.this);
                                                    label.setText(key);
                                                    label.setLayoutParams(paramsLabel);
                                                    // The colour and size are set after the text
                                                    // appearance, so the appearance cannot override
                                                    // them.
                                                    label.setTextAppearance(RequestDetailsActivity.this, R.style.TextAppearance_AppCompat);
                                                    label.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                                                    // Labels are 22 sp on tablets and 14 sp otherwise;
                                                    // values below use 24 sp and 16 sp.
                                                    if(isTablet)
                                                    {
                                                        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                                                    }
                                                    else
                                                    {
                                                        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                                    }
                                                    // Views are appended, so the container keeps
                                                    // whatever it held before this request.
                                                    detailsContainer.addView(label);

                                                    TextView valueView = new TextView(RequestDetailsActivity.this);
                                                    valueView.setText(value);
                                                    valueView.setLayoutParams(paramsValue);
                                                    valueView.setTextAppearance(RequestDetailsActivity.this, R.style.TextAppearance_AppCompat);
                                                    valueView.setTextColor(getResources().getColor(R.color.wafsubtext));
                                                    if(isTablet)
                                                    {
                                                        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                                                    }
                                                    else
                                                    {
                                                        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                                    }
                                                    detailsContainer.addView(valueView);
                                                }
                                            }
                                        }
                                        catch (Exception fieldsEx)
                                        {
                                            //no usable fields, show a placeholder instead
                                            TextView noDetails = new TextView(RequestDetailsActivity.this);
                                            // A missing "Fields" key, or an entry without "id" or
                                            // "value", lands here. A failure partway through the
                                            // loop keeps the pairs already added and then appends
                                            // this placeholder. For example, two good fields and a
                                            // bad third give four views plus the placeholder.
                                            noDetails.setText("No Request Details");
                                            noDetails.setLayoutParams(paramsLabel);
                                            noDetails.setTextAppearance(RequestDetailsActivity.this, R.style.TextAppearance_AppCompat);
                                            noDetails.setTextColor(getResources().getColor(R.color.white));
                                            if(isTablet)
                                            {
                                                noDetails.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                                            }
                                            else
                                            {
                                                noDetails.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                            }
                                            detailsContainer.addView(noDetails);
                                        }
                                        // The dialog is dismissed only after all views are filled,
                                        // so the user never sees a half-built screen behind it.
                                        loadingDialog.dismiss();
                                    }
                                    catch (org.json.JSONException ex)
                                    {
                                        // Missing details keys or a missing element 1 arrive here,
                                        // after the dialog has stayed up through parsing.
                                        loadingDialog.dismiss();
                                        new AlertDialog.Builder(RequestDetailsActivity.this)
                                                .setMessage("Something went wrong. Please try again later.")
                                                .setTitle("Oooopss...")
                                                .setIcon(R.mipmap.ic_launcher)
                                                .setCancelable(false)
                                                .setPositiveButton("Okay", new DialogInterface.OnClickListener()
                                                {
                                                    public void onClick(DialogInterface dialog, int whichButton)
                                                    {
                                                        RequestDetailsActivity.this.finish();
                                                        RequestDetailsActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                    }
                                                }).show();
                                    }
                                    catch (Exception e2)
                                    {
                                        // Any other runtime exception while filling the views gets
                                        // the same alert, for example a null view returned by
                                        // findViewById.
                                        loadingDialog.dismiss();
                                        new AlertDialog.Builder(RequestDetailsActivity.this)
                                                .setMessage("Something went wrong. Please try again later.")
                                                .setTitle("Oooopss...")
                                                .setIcon(R.mipmap.ic_launcher)
                                                .setCancelable(false)
                                                .setPositiveButton("Okay", new DialogInterface.OnClickListener()
                                                {
                                                    public void onClick(DialogInterface dialog, int whichButton)
                                                    {
                                                        RequestDetailsActivity.this.finish();
                                                        RequestDetailsActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                    }
                                                }).show();
                                    }
                                }
                                else
                                {
                                    // Any status not matched above, such as an empty string or an
                                    // unexpected value, ends in the standard alert.
                                    loadingDialog.dismiss();
                                    new AlertDialog.Builder(RequestDetailsActivity.this)
                                            .setMessage("Something went wrong. Please try again later.")
                                            .setTitle("Oooopss...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int whichButton)
                                                {
                                                    RequestDetailsActivity.this.finish();
                                                    RequestDetailsActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                }
                                            }).show();
                                }
                            }
                        });
                    }
                    catch (org.json.JSONException | IOException jsonEx)
                    {
                        // A JSONException or IOException thrown here means the UI runnable above
                        // was never posted, so the alert below is the only UI update for this
                        // response.
                        success = false;
                    }
                    // When success stays true, the runnable posted above has taken charge of
                    // dismissing the dialog, so nothing more is posted here.
                    if(!success)
                    {
                        RequestDetailsActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                loadingDialog.dismiss();
                                new AlertDialog.Builder(RequestDetailsActivity.this)
                                        .setMessage("Something went wrong. Please try again later.")
                                        .setTitle("Oooopss...")
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setCancelable(false)
                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int whichButton)
                                            {
                                                RequestDetailsActivity.this.finish();
                                                RequestDetailsActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                            }
                                        }).show();
                            }
                        });
                    }
                }
            }
            // OkHttp calls this for failures with no HTTP response at all, such as no network, a
            // DNS or TLS failure, or one of the 30-second timeouts.
            @Override
            public void onFailure(Request request, IOException e)
            {
                RequestDetailsActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The alert is posted to the UI thread because this callback runs on an
                        // OkHttp worker thread.
                        loadingDialog.dismiss();
                        new AlertDialog.Builder(RequestDetailsActivity.this)
                                .setMessage("Something went wrong. Please try again later.")
                                .setTitle("Oooopss...")
                                .setIcon(R.mipmap.ic_launcher)
                                .setCancelable(false)
                                .setPositiveButton("Okay", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {
                                        RequestDetailsActivity.this.finish();
                                        RequestDetailsActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                    }
                                }).show();
                    }
                });
            }
        });
    }

    /**
     * Installs the layout's toolbar as the action bar, sets its title and the up arrow, and styles
     * the status bar.
     */
    private void setupToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar above, so this order
        // matters.
        getSupportActionBar().setTitle(getResources().getString(R.string.detailrequest));
        // The up arrow is reported as android.R.id.home, which onOptionsItemSelected handles as a
        // close.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);
    }

    /**
     * Binds the views and reads the reference number, but starts no network work; loading begins
     * in onPostCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, or each of them returns
        // null.
        setContentView(R.layout.activity_requestdetails);

        //assign views
        requestTypeView = findViewById(R.id.requesttype);
        referenceView = findViewById(R.id.referencenumber);
        statusView = findViewById(R.id.status);
        dateRaisedView = findViewById(R.id.dateraised);
        timeRaisedView = findViewById(R.id.timeraised);
        dateCompletedLabel = findViewById(R.id.datecompletedlabel);
        dateCompletedView = findViewById(R.id.datecompleted);
        timeCompletedView = findViewById(R.id.datecompletedtme);
        detailsContainer = findViewById(R.id.requestdetails);

        //set up the toolbar
        setupToolbar();

        //get the reference number
        try
        {
            // Missing extras, or a missing "referencenumber" key, produce a null and then an
            // exception, which the catch below turns into the alert.
            String extra = getIntent().getExtras().getString("referencenumber");
            // An empty extra counts as missing, for example when the caller passes "".
            if(extra.equalsIgnoreCase(""))
            {
                new AlertDialog.Builder(RequestDetailsActivity.this)
                        .setMessage("Something went wrong. Please try again later.")
                        .setTitle("Oooopss...")
                        .setIcon(R.mipmap.ic_launcher)
                        .setCancelable(false)
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                RequestDetailsActivity.this.finish();
                                RequestDetailsActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                            }
                        }).show();
                // Returning here leaves referenceNumber empty, which makes onPostCreate skip the
                // fetch, and also skips the isTablet lookup.
                return;
            }
            // A non-empty extra is stored as is; fetchRequestDetails sends it as a query parameter
            // and shows it after "Ref # ".
            referenceNumber = extra;
        }
        catch (Exception ex)
        {
            new AlertDialog.Builder(RequestDetailsActivity.this)
                    .setMessage("Something went wrong. Please try again later.")
                    .setTitle("Oooopss...")
                    .setIcon(R.mipmap.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            RequestDetailsActivity.this.finish();
                            RequestDetailsActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                        }
                    }).show();
            return;
        }

        //check the system
        try
        {
            // The boolean resource can differ by screen configuration. If the lookup throws,
            // isTablet stays false and phone text sizes are used.
            isTablet = getResources().getBoolean(R.bool.isTablet);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * The back key hides the keyboard and finishes with the slide-out transition.
     */
    @Override
    public boolean onKeyDown (int keyCode,KeyEvent msg)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            hideKeyboard();
            RequestDetailsActivity.this.finish();
            RequestDetailsActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
        // The event is still passed to the superclass after finishing, and its return value is
        // returned.
        return super.onKeyDown(keyCode,msg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            // The toolbar's up arrow closes this screen the same way the back key does, and
            // returns true to consume the selection.
            case android.R.id.home:
                hideKeyboard();
                RequestDetailsActivity.this.finish();
                RequestDetailsActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * This runs only after onCreate has returned, so the views, referenceNumber and isTablet are
     * already assigned when the request starts. The loading dialog must exist before
     * fetchRequestDetails is called, because every outcome of the request dismisses it. Without a
     * reference number, onCreate has shown its error and nothing is loaded.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        if (referenceNumber.isEmpty())
        {
            return;
        }
        hideKeyboard();
        loadingDialog = null;
        // A new ProgressDialog is built each time this runs; the network callbacks dismiss
        // whichever one this field refers to.
        loadingDialog = new ProgressDialog(RequestDetailsActivity.this);
        loadingDialog.setMessage("Loading ...");
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setIndeterminate(true);
        // Non-cancelable, so the user cannot dismiss it while the request is in flight; only the
        // request's outcome closes it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // The dialog is shown before the request is enqueued, so even an immediate failure
        // callback finds it to dismiss.
        fetchRequestDetails();
    }
}
