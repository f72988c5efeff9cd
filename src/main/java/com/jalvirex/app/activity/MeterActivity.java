/*
 * Loads one property's meter readings from a web service, lists them, and draws up to six of them
 * as a bar chart. onCreate looks up the views, builds the adapter over the shared meters list, and
 * then calls startLoading. startLoading shows a blocking spinner, empties the list and calls
 * fetchMeterReadings, which sends an OkHttp request and moves back to the UI thread through
 * runOnUiThread. A SUCCESS reply fills meters, refreshes the adapter and calls renderChart. An
 * EXPIRED reply wipes the stored preferences and opens LoginActivity, and any other outcome
 * reaches showError, whose retry control calls startLoading again.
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
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import adapter.MeterAdapter;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import model.MeterReading;
import app.util.SwipeListener;
import app.util.UiUtils;

import com.github.mikephil.charting.components.XAxis;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.jalvirex.app.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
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

public class MeterActivity extends AppCompatActivity
{
    /**
     * Backing list for the screen: the adapter is built over it in onCreate, the reply handler
     * appends to it and then calls notifyDataSetChanged, renderChart reads it, and a chart tap
     * passes it to MeterGraphActivity.
     */
    ArrayList<MeterReading> meters = new ArrayList<>();
    ListView listView;
    ScrollView emptyView;
    /**
     * Replaced by a new non-cancelable spinner on each startLoading call and dismissed when
     * readings arrive, when none arrive, and in showError.
     */
    ProgressDialog progressDialog;
    private MeterAdapter adapter;
    private ProgressBar progressBar;
    private LinearLayout retryLayout;
    private BarChart barChart;
    /**
     * Account identifier taken from the launching intent; while it is non-empty it replaces the
     * stored account in the request.
     */
    private String propertyIdentifier = "";
    private Boolean dataLoaded = false;

    /**
     * Chart labels and raw consumption strings, kept at the same index for the same bar.
     * renderChart appends to them in reading order and then reverses them, so readings A, B, C
     * give labels C, B, A from left to right.
     */
    ArrayList<String> months = new ArrayList<>();
    ArrayList<String> consumptions = new ArrayList<>();
    /**
     * Unit suffix for the left-axis labels, set from the first reading examined while it is still
     * empty.
     */
    String consumptionUnits = "";

    /**
     * Parses a "dd MMM yyyy" date in the default locale and returns only the short month name, so
     * "05 Mar 2021" gives "Mar" in an English locale. Any parse failure returns the input
     * unchanged, so the axis label is never null for a non-null date.
     */
    public static String formatMonth(String date)
    {
        DateFormat dt1 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        DateFormat destFormat = new SimpleDateFormat("MMM", Locale.getDefault());
        String dateInFormat = date;
        try
        {
            Date d = dt1.parse(date);
            dateInFormat = destFormat.format(d);
        }
        catch (Exception e)
        {
        }
        return dateInFormat;
    }

    /**
     * Sets the title and up arrow, and makes a right swipe close the screen with the same slide
     * that Back and Up use.
     */
    private void initToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.meterreading));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);

        // The swipe listener is attached to the list view itself, so a swipe over the readings
        // closes the activity.
        findViewById(R.id.listviewmeterreading).setOnTouchListener(new SwipeListener(this)
        {
            @Override
            public void onSwipeRight()
            {
                hideKeyboard();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
    }

    /**
     * Starts a fresh load. It must run after onCreate has assigned adapter, progressBar and
     * retryLayout, because it uses them directly. The old dialog reference is dropped before a new
     * spinner is shown.
     */
    private void startLoading()
    {
        progressDialog = null;
        progressDialog = new ProgressDialog(MeterActivity.this);
        progressDialog.setMessage("Loading ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Empties the readings before fetching, so a retry does not append new events after old
        // ones.
        meters.clear();
        adapter.clear();
        progressBar.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        fetchMeterReadings();
    }

    /**
     * Builds the chart from the readings in meters. Each consumption string is parsed as an int,
     * and text, decimals, zero and negatives all become 0-height bars, so "12", "abc", "-3" give
     * bars 12, 0, 0. Any exception is swallowed, which leaves the chart as it was.
     */
    private void renderChart()
    {
        try
        {
            if (meters.size() > 0)
            {
                List<BarEntry> entries = new ArrayList<BarEntry>();
                for (int i = 0; i < meters.size(); i++)
                {
                    // Caps the chart at the first six readings: with ten readings, only indices 0
                    // to 5 are used.
                    if (i < 6)
                    {
                        months.add(formatMonth(meters.get(i).getDate()));
                        consumptions.add(meters.get(i).getConsumption());

                        if (consumptionUnits.equalsIgnoreCase(""))
                            consumptionUnits = meters.get(i).getUnits();
                    }
                }

                // Both lists are reversed together so that each label stays paired with its
                // consumption value.
                Collections.reverse(months);
                Collections.reverse(consumptions);

                // turn your data into Entry objects
                for (int i = 0; i < consumptions.size(); i++)
                {
                    int value = 0;
                    try
                    {
                        // Integer.valueOf throws on "12.5" or blank text; the catch leaves the bar
                        // at 0 instead of aborting the chart.
                        if (Integer.valueOf(consumptions.get(i)) > 0)
                            value = Integer.valueOf(consumptions.get(i));
                    }
                    catch (Exception e)
                    {
                    }
                    // The x value is the list index, which IndexAxisValueFormatter later maps back
                    // to months.get(i).
                    entries.add(new BarEntry(i, value));
                }

                // This label is never shown, because the legend is disabled below.
                BarDataSet dataSet = new BarDataSet(entries, "BarDataSet");

                BarData barData = new BarData(dataSet);
                // Bars sit one x unit apart, so a width of 0.9 leaves a gap of 0.1 between
                // neighbours.
                barData.setBarWidth(0.9f);

                barChart.setPinchZoom(false);
                barChart.getAxisRight().setEnabled(false);
                barChart.setDescription(null);
                barChart.getLegend().setEnabled(false);

                XAxis xAxis = barChart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setDrawGridLines(false);
                // Index-based labels line up only because entries and months were built in the
                // same index order.
                xAxis.setValueFormatter(new IndexAxisValueFormatter(months));

                barChart.getAxisLeft().setValueFormatter(new ValueFormatter()
                {
                    @Override
                    public String getFormattedValue(float value)
                    {
                        // The value is floored before it is shown, so an axis value of 12.7 prints
                        // as 12, followed by a space and consumptionUnits.
                        return ((int) Math.floor(value)) + " " + consumptionUnits;
                    }
                });

                dataSet.setColor(getResources().getColor(R.color.colorPrimaryDark));
                barChart.setData(barData);
                barChart.setFitBars(true);
                barChart.invalidate();
            }
            else
            {
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Reads email, device id, account and token from the default SharedPreferences, sends them as
     * query parameters and a header, and enqueues the call asynchronously. OkHttp runs the
     * callbacks off the main thread, so every view change below is wrapped in runOnUiThread.
     */
    private void fetchMeterReadings()
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Getting data from shared prefs
        String email = prefs.getString("EMAILADDRESS", "");
        // Missing keys fall back to empty strings, which are still sent as empty query parameters.
        String deviceid = prefs.getString("DEVICEID", "");
        String accountid = prefs.getString("ACTIVEACCESSIBLEACCOUNTS", "");
        String token = prefs.getString("token", "");

        // An identifier passed by the caller selects that property instead of the stored
        // accessible accounts.
        if (!propertyIdentifier.equalsIgnoreCase(""))
            accountid = propertyIdentifier;

        OkHttpClient client = new OkHttpClient();
        // Each phase is limited to 30 seconds; a timeout arrives in onFailure and ends in
        // showError.
        client.setConnectTimeout(30L, TimeUnit.SECONDS);
        client.setReadTimeout(30L, TimeUnit.SECONDS);
        client.setWriteTimeout(30L, TimeUnit.SECONDS);
        // Modern TLS is listed first, and the compatible spec is kept as a fallback for servers
        // that need older settings.
        client.setConnectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS));
        HttpUrl.Builder urlBuilder = HttpUrl.parse("https://api.utility.example/v10/basicmeterdata.php").newBuilder();
        urlBuilder.addQueryParameter("email", email);
        urlBuilder.addQueryParameter("deviceid", deviceid);
        urlBuilder.addQueryParameter("accountidentifier", accountid);
        String url = urlBuilder.build().toString();

        // The session token travels in a "token" header, not in the URL.
        Request request = new Request.Builder().header("token", token).url(url).build();

        client.newCall(request).enqueue(new Callback()
        {
            @Override public void onResponse(Response response) throws IOException
            {
                // Get response body
                if (!response.isSuccessful())
                {
                    // The unread body is closed so that the connection is released before the
                    // error is shown.
                    response.body().close();
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            showError();
                        }
                    });
                }
                else
                    try
                    {
                        // string() reads and consumes the body on the background thread, so it may
                        // be called only once.
                        final String responseBody = response.body().string();

                        // Convert it to JSON array
                        final JSONArray responseArray = new JSONArray(responseBody);
                        // Element 0 carries STATUS and element 1 carries the meter; a non-array
                        // reply or a missing STATUS throws JSONException and leads to showError.
                        final String status = responseArray.getJSONObject(0).getString("STATUS");
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // EXPIRED is checked first so that a stale session always leads to
                                // login rather than to the error dialog.
                                if (status.equalsIgnoreCase("EXPIRED"))
                                {
                                    Toast.makeText(MeterActivity.this, "Please login again", Toast.LENGTH_LONG).show();

                                    // These two flags are read before the wipe so that they can be
                                    // written back afterwards.
                                    boolean alerts = prefs.getBoolean("ALERTS", false);
                                    Boolean permissions = prefs.getBoolean("PERMISSIONREQUEST", false);

                                    SharedPreferences.Editor clearedPrefs = prefs.edit();
                                    // After both apply calls, only ALERTS and PERMISSIONREQUEST
                                    // remain; credentials and account settings are removed.
                                    clearedPrefs.clear();
                                    clearedPrefs.apply();

                                    // Reset alerts and permissions to shared preferences
                                    clearedPrefs.putBoolean("ALERTS", alerts);
                                    clearedPrefs.putBoolean("PERMISSIONREQUEST", permissions);
                                    clearedPrefs.apply();

                                    // finish after starting login takes this screen off the back
                                    // stack, so Back cannot return to it without a session.
                                    startActivity(new Intent(MeterActivity.this, LoginActivity.class));
                                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                    finish();
                                }
                                else if (status.equalsIgnoreCase("UNAVAILABLE") || status.equalsIgnoreCase("ERROR")
                                        || !status.equalsIgnoreCase("SUCCESS"))
                                {
                                    // Show alert
                                    showError();
                                }
                                else
                                {
                                    // Only a SUCCESS status reaches this point; the meter object
                                    // is parsed and each event becomes one reading.
                                    try
                                    {
                                        // Every key read here is required; if one is absent,
                                        // getString or getJSONArray throws, and the catch below
                                        // shows the error.
                                        JSONObject meterObject = responseArray.getJSONObject(1);
                                        String meterTitle = meterObject.getString("meterTitle");
                                        // An empty title keeps the string-resource title set in
                                        // initToolbar.
                                        if (!meterTitle.equalsIgnoreCase(""))
                                            getSupportActionBar().setTitle("Meter " + meterTitle);

                                        String units = meterObject.getString("consumptionUnits");
                                        JSONArray events = meterObject.getJSONArray("Event");
                                        if (events.length() > 0)
                                        {
                                            // Each event keeps its position j as its index, and
                                            // all events share the meter-level units string.
                                            for (int j = 0; j < events.length(); j++)
                                            {
                                                JSONObject event = events.getJSONObject(j);

                                                String date = event.getString("date");
                                                String eventType = event.getString("eventType");
                                                String faceValue = event.getString("readingFaceValue");
                                                String consumption = event.getString("consumption");
                                                String days = event.getString("days");
                                                meters.add(new MeterReading(j, date, eventType, faceValue, consumption, units, days));
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        // showError also clears any readings added before the
                                        // failure, and return skips the list, chart and dataLoaded
                                        // updates.
                                        showError();
                                        return;
                                    }

                                    // If data is available
                                    if (meters.size() > 0)
                                    {
                                        // Readings arrived: the placeholders are hidden, the
                                        // adapter is told that meters changed, and the chart is
                                        // then drawn from the same list.
                                        progressBar.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.GONE);
                                        adapter.notifyDataSetChanged();
                                        progressDialog.dismiss();

                                        renderChart();
                                    }
                                    else
                                    {
                                        // The reply was valid but held no events. The empty view
                                        // is shown, and the dialog's only button closes the
                                        // activity.
                                        progressBar.setVisibility(View.GONE);
                                        listView.setEmptyView(emptyView);
                                        emptyView.setVisibility(View.VISIBLE);
                                        progressDialog.dismiss();

                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MeterActivity.this);
                                        alertDialog
                                                .setMessage("No Meter Reading Found.")
                                                .setTitle("Hmmmm...")
                                                .setIcon(R.mipmap.ic_launcher)
                                                .setCancelable(false)
                                                .setPositiveButton("Okay", new DialogInterface.OnClickListener()
                                                {
                                                    public void onClick(DialogInterface dialog, int id)
                                                    {
                                                        finish();
                                                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                                    }
                                                }).show();
                                    }

                                    dataLoaded = true;
                                }
                            }
                        });
                    }
                    catch (JSONException e)
                    {
                        // A body that is not the expected JSON lands here and is reported on the
                        // UI thread.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                showError();
                            }
                        });
                    }
            }

            // Called for connection failures, timeouts and cancelled calls, all of which lead to
            // the same error dialog.
            @Override public void onFailure(Request request, IOException e)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showError();
                    }
                });
            }
        });
    }

    /**
     * Resets the list and shows the retry control. The dialog cannot be cancelled; its button
     * closes it, leaving the retry control.
     */
    private void showError()
    {
        meters.clear();
        adapter.clear();
        progressBar.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
        // The only callers of showError are the callbacks of a request started by startLoading,
        // and that method creates progressDialog before sending it, so the dialog exists here.
        progressDialog.dismiss();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MeterActivity.this);
        alertDialog
                .setMessage("Something went wrong. Please try again later.")
                .setTitle("Oooopss...")
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Cancelling only closes the dialog; the retry control made visible above
                        // stays on screen.
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * getCurrentFocus returns null when no view has focus; the resulting NullPointerException is
     * swallowed, so the call then does nothing.
     */
    public void hideKeyboard()
    {
        try
        {
            InputMethodManager inputManager = (InputMethodManager) MeterActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(MeterActivity.this.getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * A tap re-runs the whole load, including a new blocking spinner and a cleared list.
     */
    void setupRetryButton()
    {
        retryLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // start loading again
                startLoading();
            }
        });
    }

    /**
     * Order matters here: the views and the adapter must be assigned before startLoading runs,
     * because it uses them immediately.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meters);

        try
        {
            // With no extras, the bundle is null; with no key, getString returns null. Either case
            // throws inside the try, and propertyIdentifier stays empty.
            Bundle bundle = getIntent().getExtras();
            String id = bundle.getString("PropertyIdentifier");
            if (!id.equalsIgnoreCase(""))
                propertyIdentifier = id;
        }
        catch (Exception e)
        {
        }

        listView = (ListView) findViewById(R.id.listviewmeterreading);
        emptyView = (ScrollView) findViewById(android.R.id.empty);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        retryLayout = (LinearLayout) findViewById(R.id.btnRetry);
        barChart = (BarChart) findViewById(R.id.metergraph);
        // A tap on the chart opens MeterGraphActivity with the readings loaded so far.
        barChart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The list is sent as parcelables. A tap before the load finishes sends an empty
                // list, and MeterGraphActivity closes itself when it receives one.
                startActivity(new Intent(MeterActivity.this, MeterGraphActivity.class).putParcelableArrayListExtra("METERLIST", meters));
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        adapter = new MeterAdapter(this, meters);

        // The list receives the fading wrapper rather than the plain adapter. setAbsListView links
        // the animator to this list, and each row fades in over 300 ms.
        AlphaInAnimationAdapter animatedAdapter = new AlphaInAnimationAdapter(adapter);
        animatedAdapter.setAbsListView(listView);
        animatedAdapter.getViewAnimator().setAnimationDurationMillis(300);

        listView.setClipToPadding(false);
        listView.setDivider(null);
        // With no divider drawable, the divider height alone leaves 8 dp between rows; at a
        // density of 2.0 that is 16 px.
        listView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        listView.setFadingEdgeLength(0);
        listView.setFitsSystemWindows(true);
        // 12 dp of padding on every side; since clipToPadding is false, rows scroll through the
        // padding instead of being cut off at it.
        int listviewPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        listView.setPadding(listviewPadding, listviewPadding, listviewPadding, listviewPadding);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setAdapter(animatedAdapter);

        initToolbar();
        setupRetryButton();
        startLoading();
    }

    /**
     * Returns true without inflating anything, so the bar shows no menu items beside the up arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    /**
     * Back hides the keyboard and closes the screen with a right slide, and the event is still
     * passed on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The toolbar's up arrow behaves like Back; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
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
