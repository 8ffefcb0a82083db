/*
 * Stand-in for com.github.mikephil.charting.formatter.YAxisValueFormatter of MPAndroidChart 2.x (com.github.mikephil.charting; no registry here serves it):
 * writes the labels of a y axis.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {
    String getFormattedValue(float value, YAxis yAxis);
}
