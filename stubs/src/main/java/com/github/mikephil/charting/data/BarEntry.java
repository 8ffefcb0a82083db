/*
 * Stand-in for com.github.mikephil.charting.data.BarEntry of MPAndroidChart 2.x (com.github.mikephil.charting; no registry here serves it):
 * the value of one bar.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
