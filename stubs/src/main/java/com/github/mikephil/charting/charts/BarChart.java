/*
 * Stand-in for com.github.mikephil.charting.charts.BarChart of MPAndroidChart 2.x
 * (com.github.mikephil.charting; no registry here serves it): a View that draws the bars of its
 * BarData with Canvas, with y labels on the left (and right) axis, x labels, bar values, the
 * description and the legend, and can grow the bars in with animateY.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws its BarData with Canvas. onDraw fits the content rect inside the padding and labels, then
 * paints the grid, the y and x labels, the bars with their values, the legend and the description
 * in that order; animateY scales every bar's height through phaseY.
 */
public class BarChart extends View {
    private static final int BAR_COLOR = Color.rgb(140, 234, 255);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private BarData data;
    private String description = "Description";
    private boolean drawGridBackground = true;
    private boolean drawBarShadow;
    private boolean pinchZoom;
    private boolean touchEnabled = true;
    private float phaseY = 1f;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    /** This chart does not zoom; kept for the callers' set-up. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** false: touches go through to the views below */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Grows the bars from 0 to their values. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            phaseY = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unlike the library, whose chart handles enabled touches itself for highlighting and
        // dragging, this stub hands them to View, so a touch neither highlights nor moves
        // anything.
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        float textHeight = paint.getTextSize();
        float pad = 6 * density;
        int labelCount = Math.max(axisLeft.getLabelCount(), 2);
        float top = Float.isNaN(axisLeft.getAxisMaxValue()) ? Math.max(data.getYMax(), 1f) : axisLeft.getAxisMaxValue();
        if (!axisLeft.isForceLabelsEnabled()) {
            top = (float) Math.ceil(top / (labelCount - 1)) * (labelCount - 1);
        }
        float labelWidth = paint.measureText(axisLeft.getFormattedLabel(top)) + pad;
        boolean showLegend = legend.isEnabled() && !data.getDataSets().isEmpty();
        RectF content = viewPortHandler.getContentRect();
        content.set(getPaddingLeft() + (axisLeft.isEnabled() ? labelWidth : pad),
                getPaddingTop() + textHeight + pad,
                getWidth() - getPaddingRight() - (axisRight.isEnabled() ? labelWidth : pad),
                getHeight() - getPaddingBottom() - textHeight - pad - (showLegend ? textHeight + pad : 0));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }

        // y labels and horizontal grid lines
        for (int i = 0; i < labelCount; i++) {
            float value = top * i / (labelCount - 1);
            float y = content.bottom - content.height() * i / (labelCount - 1);
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(content.left, y, content.right, y, paint);
            paint.setColor(Color.DKGRAY);
            String label = axisLeft.getFormattedLabel(value);
            if (axisLeft.isEnabled()) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, content.left - pad / 2, y + textHeight / 3, paint);
            }
            if (axisRight.isEnabled()) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(axisRight.getFormattedLabel(value), content.right + pad / 2, y + textHeight / 3, paint);
            }
        }

        // x labels, skipping those that would run into each other
        int slots = Math.max(data.getXVals().size(), 1);
        float slot = content.width() / slots;
        float widest = 0;
        for (String x : data.getXVals()) {
            widest = Math.max(widest, paint.measureText(x));
        }
        int step = (int) Math.max(1, Math.ceil((widest + xAxis.getSpaceBetweenLabels() * paint.measureText("a")) / slot));
        paint.setTextAlign(Paint.Align.CENTER);
        float labelY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom + textHeight + pad / 2 : content.top - pad / 2;
        for (int i = 0; i < data.getXVals().size(); i++) {
            float x = content.left + slot * (i + 0.5f);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (xAxis.isEnabled() && i % step == 0) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(data.getXVals().get(i), x, labelY, paint);
            }
        }

        // bars and their values; several data sets share a slot side by side
        int sets = data.getDataSets().size();
        for (int s = 0; s < sets; s++) {
            BarDataSet set = data.getDataSets().get(s);
            float barWidth = slot * (1 - set.getBarSpacePercent() / 100f) / sets;
            for (BarEntry e : set.getEntries()) {
                float left = content.left + slot * e.getXIndex() + (slot - barWidth * sets) / 2 + barWidth * s;
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, content.top, left + barWidth, content.bottom, paint);
                }
                float barTop = content.bottom - content.height() * Math.min(e.getVal() / top, 1f) * phaseY;
                paint.setColor(BAR_COLOR);
                // Every data set is drawn in this one fixed color, while in the library each
                // BarDataSet carries its own colors.
                canvas.drawRect(left, barTop, left + barWidth, content.bottom, paint);
                String value = set.getValueFormatter() != null
                        ? set.getValueFormatter().getFormattedValue(e.getVal(), e, s, viewPortHandler)
                        : String.valueOf(e.getVal());
                paint.setColor(Color.DKGRAY);
                canvas.drawText(value, left + barWidth / 2, barTop - pad / 2, paint);
            }
        }

        paint.setColor(Color.DKGRAY);
        if (showLegend) {
            float y = getHeight() - getPaddingBottom() - pad / 2;
            paint.setTextAlign(Paint.Align.LEFT);
            float x = content.left;
            for (BarDataSet set : data.getDataSets()) {
                paint.setColor(BAR_COLOR);
                canvas.drawRect(x, y - textHeight * 0.8f, x + textHeight * 0.8f, y, paint);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(set.getLabel(), x + textHeight, y, paint);
                x += textHeight * 2 + paint.measureText(set.getLabel());
            }
        }
        if (description != null && !description.isEmpty()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, content.right, getHeight() - getPaddingBottom() - pad / 2, paint);
        }
    }
}
