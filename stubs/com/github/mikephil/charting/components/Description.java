// Stand-in for MPAndroidChart 3.1.0 (not served here): Description, a plain holder.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
