/*
 * Stand-in for com.github.mikephil.charting.components.YAxis of MPAndroidChart 2.x (com.github.mikephil.charting; no registry here serves it):
 * the number of labels, the top value and how labels are written.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends ComponentBase {
    private int labelCount = 6;
    private boolean forceLabels;
    private float axisMaxValue = Float.NaN;
    private YAxisValueFormatter valueFormatter;

    /** force: exactly this many labels, evenly from 0 to the top */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    /** The top of the axis; when unset the largest value is the top. */
    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf((int) value);
    }
}
