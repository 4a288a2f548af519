/*
 * Tints a drawable with a color resource, skipping the call when the context or drawable is null.
 */
package com.fenvebex.mau.view.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtil {

  public static void setTint(Context context, Drawable drawable, @ColorRes int colorID) {
    if (context != null && drawable != null) {
      // Mutating first keeps the tint off other drawables that share the same resource state.
      drawable.mutate();
      DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorID));
    }
  }
}
