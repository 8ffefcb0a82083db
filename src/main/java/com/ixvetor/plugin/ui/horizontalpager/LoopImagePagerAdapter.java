/*
 * Builds ImageView pages for a looping pager by wrapping the item list with one extra page at each
 * end: the first page repeats the last item and the final page repeats the first. getCount and
 * instantiateItem both read the list given to setItems, and a subclass's bindImage loads each
 * item's image into its view.
 */
package com.ixvetor.plugin.ui.horizontalpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public abstract class LoopImagePagerAdapter extends PagerAdapter {
   private final Context context;
   private int currentPosition;
   private ArrayList<PageItem> items;

   public LoopImagePagerAdapter(Context context) {
      this.context = context.getApplicationContext();
   }

   public abstract void bindImage(ImageView imageView, PageItem item);

   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View)object);
   }

   // Two extra pages wrap around the ends so the pager can loop.
   @Override
   public int getCount() {
      ArrayList<PageItem> list = this.items;
      int count;
      if(list == null || list.isEmpty()) {
         count = 0;
      } else {
         count = list.size() + 2;
      }

      return count;
   }

   public ArrayList<PageItem> getItems() {
      return this.items;
   }

   @Override
   public Object instantiateItem(ViewGroup container, int position) {
      ImageView imageView = new ImageView(this.context);
      ArrayList<PageItem> list = this.items;
      if(list != null && list.size() != 0) {
         PageItem item;
         // With three items the count is five: position 0 shows item 2, position 4 shows item 0,
         // and positions 1 to 3 show items 0 to 2.
         if(position == 0) {
            item = list.get(list.size() - 1);
         } else if(position == this.getCount() - 1) {
            item = list.get(0);
         } else {
            item = list.get(position - 1);
         }

         this.bindImage(imageView, item);
         container.addView(imageView, 0);
      } else {
         // With no items, no view is added; the pager is told to refresh and gets back a detached
         // ImageView.
         this.notifyDataSetChanged();
      }

      return imageView;
   }

   @Override
   public boolean isViewFromObject(View view, Object object) {
      return view == object;
   }

   public void setCurrentPosition(int currentPosition) {
      this.currentPosition = currentPosition;
   }

   public void setItems(ArrayList<? extends PageItem> items) {
      this.items = (ArrayList<PageItem>)items;
   }
}
