// Stand-in for MPAndroidChart 3.1.0's BarChart (not served here): it keeps its data and axes and
// draws plain bars, one slot per x value, with the x-axis labels from its value formatter below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Draws only the bars and the x labels; the legend, description, y axes, grid lines, pinch zoom
 * and fit-bars settings are kept but never drawn or applied, unlike MPAndroidChart, which draws
 * and applies them.
 */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Description description;
    private BarData data;
    private boolean pinchZoom;
    private boolean fitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    public YAxis getAxisRight() { return axisRight; }

    public YAxis getAxisLeft() { return axisLeft; }

    public void setDescription(Description desc) { description = desc; }

    public Legend getLegend() { return legend; }

    public XAxis getXAxis() { return xAxis; }

    public void setData(BarData data) { this.data = data; }

    public BarData getData() { return data; }

    public void setFitBars(boolean enabled) { fitBars = enabled; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) return;
        if (maxY <= 0) maxY = 1;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        float left = getPaddingLeft(), top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom() - paint.getFontSpacing() * 1.5f;
        float slot = (getWidth() - getPaddingRight() - left) / (maxX - minX + 1);
        for (IBarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float centre = left + (e.getX() - minX + 0.5f) * slot;
                float half = data.getBarWidth() * slot / 2;
                // A negative value is clamped to zero, so its bar is empty here, unlike the
                // library, which draws it below zero.
                float barTop = bottom - Math.max(e.getY(), 0) / maxY * (bottom - top);
                canvas.drawRect(centre - half, barTop, centre + half, bottom, paint);
            }
        }
        if (xAxis.getValueFormatter() == null) return;
        paint.setColor(0xFF000000);
        for (int x = (int) Math.ceil(minX); x <= maxX; x++) {
            // Labels always sit under the bars, whatever the x-axis position, whose library
            // default is top.
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x), left + (x - minX + 0.5f) * slot,
                    bottom + paint.getFontSpacing(), paint);
        }
    }
}
