/*
 * Makes every scroll run for one stored duration, 5000 milliseconds unless setDuration changes it,
 * whatever length the caller passes or Scroller would otherwise pick. Both startScroll overloads
 * route to the five-argument superclass form with that stored value.
 */
package com.ixvetor.plugin.ui.horizontalpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class PageScroller extends Scroller {
   private int duration = 5000;

   public PageScroller(Context context, Interpolator interpolator) {
      super(context, interpolator);
   }

   public void setDuration(int duration) {
      this.duration = duration;
   }

   // The requested duration is ignored in favour of the configured one.
   @Override
   public void startScroll(int startX, int startY, int dx, int dy, int duration) {
      super.startScroll(startX, startY, dx, dy, this.duration);
   }

   @Override
   public void startScroll(int startX, int startY, int dx, int dy) {
      super.startScroll(startX, startY, dx, dy, this.duration);
   }
}
