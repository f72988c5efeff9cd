// Stand-in for MPAndroidChart 3.1.0 (not served here): IBarDataSet, what BarChart reads of a set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor();
}
