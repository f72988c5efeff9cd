/*
 * Draws a bar chart of up to six meter readings received in the METERLIST intent extra, with no
 * network access of its own. onCreate reads the list, builds month labels and integer bars in
 * reversed order, and styles the chart, repeating the steps of MeterActivity.renderChart. It then
 * sets up the toolbar. An empty list closes the screen at once. Back, the up arrow and a right
 * swipe all close it with the same slide.
 */
package com.jalvirex.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MeterGraphActivity extends AppCompatActivity
{
    private BarChart barChart;
    ArrayList<String> months = new ArrayList<>();
    ArrayList<String> consumptions = new ArrayList<>();
    String consumptionUnits = "";

    /**
     * With no focused view, getCurrentFocus returns null and the exception is swallowed, so
     * nothing happens.
     */
    private void hideKeyboard()
    {
        try
        {
            InputMethodManager inputManager = (InputMethodManager) MeterGraphActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(MeterGraphActivity.this.getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Turns a "dd MMM yyyy" date into its short month name in the default locale, for example "05
     * Mar 2021" into "Mar"; unparseable text is returned unchanged.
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

    private void initToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.waterusage));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);

        // The swipe is caught on the scroll view that holds the chart.
        findViewById(R.id.nested_scroll_view).setOnTouchListener(new SwipeListener(this)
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

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metergraph);

        barChart = (BarChart) findViewById(R.id.metergraph);

        try
        {
            // Without the extra this is null, and size() throws inside the try; the chart stays
            // empty, but the toolbar is still set up below.
            ArrayList<MeterReading> meters = getIntent().getParcelableArrayListExtra("METERLIST");

            if (meters.size() > 0)
            {
                List<BarEntry> entries = new ArrayList<BarEntry>();
                for (int i = 0; i < meters.size(); i++)
                {
                    // Only the first six readings become bars.
                    if (i < 6)
                    {
                        months.add(formatMonth(meters.get(i).getDate()));
                        consumptions.add(meters.get(i).getConsumption());

                        if (consumptionUnits.equalsIgnoreCase(""))
                            consumptionUnits = meters.get(i).getUnits();
                    }
                }

                // Reversing both lists together keeps each month label paired with its value.
                Collections.reverse(months);
                Collections.reverse(consumptions);

                // turn your data into Entry objects
                for (int i = 0; i < consumptions.size(); i++)
                {
                    int value = 0;
                    try
                    {
                        // Text, decimals, zero and negative values all produce a 0-height bar
                        // instead of stopping the loop.
                        if (Integer.valueOf(consumptions.get(i)) > 0)
                            value = Integer.valueOf(consumptions.get(i));
                    }
                    catch (Exception e)
                    {
                    }
                    entries.add(new BarEntry(i, value));
                }

                BarDataSet dataSet = new BarDataSet(entries, "BarDataSet");

                BarData barData = new BarData(dataSet);
                // Bars are one x unit apart, so a width of 0.9 leaves a 0.1 gap between them.
                barData.setBarWidth(0.9f);

                barChart.setPinchZoom(false);
                barChart.getAxisRight().setEnabled(false);
                barChart.setDescription(null);
                barChart.getLegend().setEnabled(false);

                XAxis xAxis = barChart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setDrawGridLines(false);
                xAxis.setValueFormatter(new IndexAxisValueFormatter(months));

                barChart.getAxisLeft().setValueFormatter(new ValueFormatter()
                {
                    @Override
                    public String getFormattedValue(float value)
                    {
                        // Axis values are floored, so 7.9 prints as 7 followed by the units.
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
                // An empty list closes the screen; initToolbar still runs afterwards, because it
                // sits outside the try.
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        }
        catch (Exception e)
        {
        }

        // Placed after the try so that it runs on every path, including failed extra parsing.
        initToolbar();
    }

    /**
     * Back hides the keyboard and closes with a right slide, then passes the event to the
     * superclass.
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
     * The up arrow closes the screen the same way Back does.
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
