/*
 * Passes context and XML attributes straight to ViewPager, so it behaves as a plain ViewPager.
 */
package com.ixvetor.plugin.ui.horizontalpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class UninterceptableViewPager extends ViewPager {
   public UninterceptableViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
   }
}
