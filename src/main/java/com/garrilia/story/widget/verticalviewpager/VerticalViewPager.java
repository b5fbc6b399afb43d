/*
 * Turns ViewPager's horizontal paging into vertical paging: touch coordinates are remapped from
 * the vertical axis onto the horizontal one before the base class sees them, and
 * DefaultTransformer places and fades pages vertically. The constructor also lowers the fling
 * thresholds by reflection and throws if those private ViewPager fields are absent, so
 * construction fails in that case.
 */
package com.garrilia.story.widget.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public final class VerticalViewPager extends ViewPager {

   public VerticalViewPager(Context context, AttributeSet attrs) throws IllegalAccessException, NoSuchFieldException {
       super(context, attrs);
       reduceFlingSensitivity();
      this.setPageTransformer(false,(PageTransformer)(new DefaultTransformer()));
   }

   // Scales ViewPager's fling distance and minimum velocity down to three quarters via reflection
   private final void reduceFlingSensitivity() throws IllegalAccessException, NoSuchFieldException {

      Field mFlingDistanceField = ViewPager.class.getDeclaredField("mFlingDistance");
      mFlingDistanceField.setAccessible(true);
      Object flingDistanceValue = mFlingDistanceField.get((Object)this);
      // A value that is not an Integer returns early; at this point that leaves both fields
      // unchanged.
      Integer mFlingDistance = (flingDistanceValue instanceof Integer ? (Integer) flingDistanceValue : null);
      if (mFlingDistance == null) {
         return;
      }
      // The product is taken before the int division, so 25 becomes 75 / 4 = 18.
      mFlingDistanceField.set((Object)this, mFlingDistance * 3 / 4);

      Field mMinimumVelocityField = ViewPager.class.getDeclaredField("mMinimumVelocity");
      mMinimumVelocityField.setAccessible(true);
      Object minimumVelocityValue = mMinimumVelocityField.get((Object)this);
      Integer mMinimumVelocity = (minimumVelocityValue instanceof Integer ? (Integer) minimumVelocityValue : null);
      if (mMinimumVelocity == null) {
         return;
      }
      mMinimumVelocityField.set((Object)this, mMinimumVelocity * 3 / 4);
   }

   // Swaps the X and Y coordinates so the horizontal paging logic handles vertical gestures
   private final MotionEvent swapAxes(MotionEvent event) {
      float width = this.getWidth();
      float height = this.getHeight();
      // Each axis is scaled by the ratio of the view's sides: in a 1080 by 1920 view, a touch at
      // (108, 1536) becomes (864, 192). Applying the mapping twice gives back the original point.
      float yf = event.getY() / height * width;
      float xf = event.getX() / width * height;
      event.setLocation(yf, xf);
      return event;
   }

   public boolean onInterceptTouchEvent(MotionEvent event) {
      boolean intercepted = super.onInterceptTouchEvent(this.swapAxes(event));
      // Swap back so child views receive the original coordinates
      this.swapAxes(event);
      return intercepted;
   }

   public boolean onTouchEvent(MotionEvent ev) {
      return super.onTouchEvent(this.swapAxes(ev));
   }
}
