// Stand-in for MPAndroidChart 3.1.0 (not served here): Legend, a plain holder.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
