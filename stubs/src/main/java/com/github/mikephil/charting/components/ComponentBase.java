/*
 * Stand-in for com.github.mikephil.charting.components.ComponentBase of MPAndroidChart 2.x (com.github.mikephil.charting; no registry here serves it):
 * a part of the chart (axis, legend) that can be switched off.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
