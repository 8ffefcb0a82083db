/*
 * Stand-in for com.github.mikephil.charting.components.Legend of MPAndroidChart 2.x (com.github.mikephil.charting; no registry here serves it):
 * the key of the data sets under the chart.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
