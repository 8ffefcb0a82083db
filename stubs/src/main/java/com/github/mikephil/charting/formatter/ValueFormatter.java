/*
 * Stand-in for com.github.mikephil.charting.formatter.ValueFormatter of MPAndroidChart 2.x (com.github.mikephil.charting; no registry here serves it):
 * writes the value drawn above a bar.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface ValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
