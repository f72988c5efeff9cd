// Stand-in for MPAndroidChart 3.1.0 (not served here): ComponentBase, a plain holder.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
