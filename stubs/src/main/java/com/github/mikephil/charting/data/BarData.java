/*
 * Stand-in for com.github.mikephil.charting.data.BarData of MPAndroidChart 2.x (com.github.mikephil.charting; no registry here serves it):
 * the x labels and the data sets of a bar chart.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {
    private final List<String> xVals;
    private final List<BarDataSet> dataSets;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    public float getYMax() {
        float max = 0;
        for (BarDataSet set : dataSets) {
            for (BarEntry e : set.getEntries()) {
                max = Math.max(max, e.getVal());
            }
        }
        return max;
    }
}
