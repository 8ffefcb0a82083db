/*
 * Draws a rounded highlight box over a zoomable page image, plus one box per page item once items
 * are set. Each box is kept as fractions of the image, and onDraw maps those fractions onto
 * PhotoView's current display rect so the boxes follow zoom and pan. animateTo moves the single
 * highlight box by running ObjectAnimators through the setRect setters. While the animation runs,
 * onDraw keeps the animated rectangle and skips both the fraction mapping and the item boxes.
 */
package com.evlavio.aixuexi.ui.book;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.BookPageItem;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

public class PagePhotoView extends PhotoView {

    /**
     * The highlight box in view pixels. The animators write it while moving; otherwise onDraw
     * recomputes it from the ratio fields.
     */
    private RectF rectF = new RectF();
    private float cornerRadius;
    private float strokeWidth;
    private int borderColor;
    private Paint paint;
    /**
     * Highlight edges as fractions of the displayed image's width and height. They stay 0 until
     * set, which collapses the box onto the image's top-left corner.
     */
    private float ratioLeft;
    private float ratioTop;
    private float ratioRight;
    private float ratioBottom;
    private boolean isAnimating;

    private AnimatorSet animator;

    /**
     * Set by the first non-null setPageItems and never cleared, so an empty list still enables the
     * item loop.
     */
    private boolean hasPageItems;
    public List<BookPageItem> pageItems = new ArrayList<BookPageItem>();
    /**
     * One reusable rectangle per zuobiao key. Items with the same zuobiao share one rectangle,
     * which is refilled and drawn for each of them in turn.
     */
    private Map<String, RectF> pageRects = new HashMap<String, RectF>();

    public PagePhotoView(Context context) {
        this(context, null);
    }

    public PagePhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagePhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.click_read_rect_radius);
        borderColor = context.getResources().getColor(R.color.click_read_border_color);
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.click_read_stroke_width);
        paint = new Paint();
        paint.setColor(borderColor);
        paint.setStyle(Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        animator = new AnimatorSet();
    }

    public void setRatios(float l, float t, float r, float b) {
        this.ratioLeft = l;
        this.ratioTop = t;
        this.ratioRight = r;
        this.ratioBottom = b;
        invalidate();
    }

    /**
     * 圆角矩形的坐标
     */
    public void animateTo(float l, float t, float r, float b) {
        // Nothing changes while PhotoView has no display rect yet.
        RectF rect = this.getDisplayRect();
        if (rect != null) {
            this.ratioLeft = l;
            this.ratioTop = t;
            this.ratioRight = r;
            this.ratioBottom = b;

            float width = rect.width();
            float height = rect.height();

            // Example: a display rect at left 20, top 100, sized 400 by 600, with ratios 0.25,
            // 0.5, 0.75 and 0.6 gives a target of 120, 400, 320, 460.
            float toRectLeft = width * l + rect.left;
            float toRectTop = height * t + rect.top;
            float toRectRight = width * r + rect.left;
            float toRectBottom = height * b + rect.top;

            // A running move is cancelled, and the new one starts from wherever rectF stands now.
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator = new AnimatorSet();
            // The property names resolve by reflection to setRectLeft, setRectTop, setRectRight
            // and setRectBottom; renaming those setters breaks the animation.
            animator.play(ObjectAnimator.ofFloat(this, "rectLeft", new float[]{this.rectF.left, toRectLeft}))
                    .with(ObjectAnimator.ofFloat(this, "rectTop", new float[]{this.rectF.top, toRectTop}))
                    .with(ObjectAnimator.ofFloat(this, "rectRight", new float[]{this.rectF.right, toRectRight}))
                    .with(ObjectAnimator.ofFloat(this, "rectBottom", new float[]{this.rectF.bottom, toRectBottom}));

            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // While this flag is set, onDraw does not overwrite the animated values with
                    // the ratio-based rect.
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // 300 ms, the same delay BookPageFragment waits before acting on a tap.
            animator.setDuration(300L);
            animator.start();
            invalidate();
        }
    }

    /**
     * Animator targets; each invalidate redraws the box at the interpolated edge.
     */
    public void setRectLeft(float l) {
        this.rectF.left = l;
        invalidate();
    }

    public void setRectTop(float t) {
        this.rectF.top = t;
        invalidate();
    }

    public void setRectRight(float r) {
        this.rectF.right = r;
        invalidate();
    }

    public void setRectBottom(float b) {
        this.rectF.bottom = b;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rectF != null) {
            if (!isAnimating) {
                // When not animating, every box is recomputed from its fractions against the
                // current display rect, so zoom and pan carry the boxes with the image.
                RectF rect = this.getDisplayRect();
                if (rect != null) {

                    float width = rect.width();
                    float height = rect.height();

                    rectF.left = width * ratioLeft + rect.left;
                    rectF.top = height * ratioTop + rect.top;
                    rectF.right = width * ratioRight + rect.left;
                    rectF.bottom = height * ratioBottom + rect.top;

                    if (hasPageItems) {
                        // 画矩形
                        for (int i = 0; i < pageItems.size(); i++) {
                            BookPageItem item = pageItems.get(i);
                            RectF rf = pageRects.get(item.zuobiao);
                            if (rf != null) {
                                rf.left = width * item.getStartPontX() + rect.left;
                                rf.top = height * item.getStartPontY() + rect.top;
                                rf.right = width * item.getEndPontX() + rect.left;
                                rf.bottom = height * item.getEndPontY() + rect.top;
                                // Each box is drawn twice with one Paint: a fill at alpha 30, then
                                // an outline at alpha 255, which leaves STROKE and 255 for the
                                // next draw.
                                paint.setStyle(Style.FILL);
                                paint.setAlpha(30);
                                canvas.drawRoundRect(rf, cornerRadius, cornerRadius, paint);
                                paint.setStyle(Style.STROKE);
                                paint.setAlpha(255);
                                canvas.drawRoundRect(rf, cornerRadius, cornerRadius, paint);
                            }
                        }
                    }
                }
            }
            // The highlight box is drawn last, above the item boxes, and also during animation.
            paint.setStyle(Style.FILL);
            paint.setAlpha(30);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            paint.setStyle(Style.STROKE);
            paint.setAlpha(255);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        }
    }

    public void setPageItems(List<BookPageItem> items) {
        // A null list is ignored and the previous items stay. The list is copied, and its
        // rectangles start empty and are filled on the next onDraw.
        if (items != null) {
            hasPageItems = true;
            pageItems.clear();
            pageRects.clear();
            pageItems.addAll(items);
            for (int i = 0; i < pageItems.size(); i++) {
                BookPageItem item = pageItems.get(i);
                RectF rf = new RectF();
                pageRects.put(item.zuobiao, rf);
            }
            invalidate();
        }
    }

}
