/*
 * Stand-in for com.github.mikephil.charting.animation.Easing of MPAndroidChart 2.x (com.github.mikephil.charting; no registry here serves it):
 * the timing curves of chart animations.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    public enum EasingOption implements TimeInterpolator {
        Linear, EaseInCubic, EaseOutCubic;

        @Override
        public float getInterpolation(float t) {
            switch (this) {
                case EaseInCubic:
                    return t * t * t;
                case EaseOutCubic:
                    return 1 - (1 - t) * (1 - t) * (1 - t);
                default:
                    return t;
            }
        }
    }
}
