/*
 * Advances the pager one page every INTERVAL milliseconds by re-posting scrollTask on a Handler,
 * and relies on a loop adapter with an extra page at each end. Once scrolling settles on an extra
 * page, the page listener jumps without animation to the matching real page. setPagerData needs
 * the adapter to be set already, since it casts getAdapter() and starts at page 1. Touches and
 * detachment from the window remove the pending task; the running flag decides whether it is
 * posted again on release or on reattachment.
 */
package com.ixvetor.plugin.ui.horizontalpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * A ViewPager that scrolls by itself. Its adapter must be a LoopImagePagerAdapter (one extra page at
 * each end); on an extra page it jumps back to the matching real page. A touch pauses the scrolling.
 */
public class AutoScrollViewPager extends ViewPager {

   private static final int INTERVAL = 4000;

   private final Handler handler = new Handler();
   private boolean running;

   private final Runnable scrollTask = new Runnable() {
      @Override
      public void run() {
         // With one extra page at each end, more than 3 pages means at least two real items; the
         // task re-posts itself either way, so scrolling starts once enough data arrives.
         if (getAdapter() != null && getAdapter().getCount() > 3) {
            setCurrentItem(getCurrentItem() + 1, true);
         }
         handler.postDelayed(this, INTERVAL);
      }
   };

   public AutoScrollViewPager(Context context) {
      this(context, null);
   }

   public AutoScrollViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
      setScroller();
      addOnPageChangeListener(new SimpleOnPageChangeListener() {
         @Override
         public void onPageScrollStateChanged(int state) {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            // Waiting for SCROLL_STATE_IDLE lets the animated move finish before the silent jump.
            if (state != SCROLL_STATE_IDLE || count < 3) {
               return;
            }
            // The extra first page stands for the last item, the extra last page for the first.
            if (getCurrentItem() == 0) {
               // With 5 pages (real pages 1 to 3), page 0 jumps to 3 and page 4 jumps to 1.
               setCurrentItem(count - 2, false);
            } else if (getCurrentItem() == count - 1) {
               setCurrentItem(1, false);
            }
         }
      });
   }

   // A PageScroller makes the page changes slower.
   private void setScroller() {
      try {
         Field field = ViewPager.class.getDeclaredField("mScroller");
         // mScroller is a private ViewPager field; if the lookup fails, the default scroller stays
         // and only a stack trace is printed.
         field.setAccessible(true);
         PageScroller scroller = new PageScroller(getContext(), new DecelerateInterpolator());
         scroller.setDuration(600);
         field.set(this, scroller);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void setPagerData(ArrayList<? extends BannerInfo> items) {
      LoopImagePagerAdapter adapter = (LoopImagePagerAdapter) getAdapter();
      adapter.setItems(items);
      adapter.notifyDataSetChanged();
      setCurrentItem(1, false);
      startAutoScroll();
   }

   public void startAutoScroll() {
      // Removing any pending task first keeps at most one task in the queue.
      stopAutoScroll();
      running = true;
      handler.postDelayed(scrollTask, INTERVAL);
   }

   public void stopAutoScroll() {
      running = false;
      handler.removeCallbacks(scrollTask);
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent ev) {
      int action = ev.getActionMasked();
      if (action == MotionEvent.ACTION_DOWN) {
         // running stays true here, so lifting the finger posts the task again after a full
         // interval.
         handler.removeCallbacks(scrollTask);
      } else if (running && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
         handler.removeCallbacks(scrollTask);
         handler.postDelayed(scrollTask, INTERVAL);
      }
      return super.dispatchTouchEvent(ev);
   }

   @Override
   protected void onDetachedFromWindow() {
      handler.removeCallbacks(scrollTask);
      super.onDetachedFromWindow();
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      if (running) {
         startAutoScroll();
      }
   }
}
