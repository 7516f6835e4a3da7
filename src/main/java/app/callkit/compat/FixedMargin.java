/*
 * ModeProvider that returns the same margin for every context and name, and always reports mode 0.
 */
package app.callkit.compat;

import android.content.Context;

import androidx.viewpager2.widget.o_2;

public final class FixedMargin implements ModeProvider, o_2 {
   public final int margin;

   /**
    * Unlike the one-argument constructor, this skips the range check and ignores the flag, so a
    * negative margin is kept.
    */
   public FixedMargin(int margin, boolean flag) {
      this.margin = margin;
   }

   public FixedMargin(int margin) {
      if (margin < 0) {
         throw new IllegalArgumentException("Margin must be non-negative");
      } else {
         this.margin = margin;
      }
   }

   @Override
   public int getMargin(Context context, String name) {
      return this.margin;
   }

   @Override
   public int getMode(Context context, String name, boolean flag) {
      return 0;
   }
}
