/*
 * Adjusts a Material bottom navigation bar by walking its internal child views. It can apply a
 * typeface to every item label, and it can add one notification badge to a chosen item and later
 * show or hide it. The badge view is kept in a field, so addNotificationBadge must run before
 * showNotificationBadge has any effect.
 */
package com.fenvebex.mau.view.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvebex.mau.R;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.internal.BaselineLayout;

public class BottomNavigationViewManager {

  private Context context;
  /**
   * Only the most recently added badge is kept; an earlier badge stays in its item but can no
   * longer be toggled.
   */
  private View notificationBadge;
  private BottomNavigationView bottomNavigationView;

  public BottomNavigationViewManager(Context context, BottomNavigationView bottomNavigationView) {
    this.context = context;
    this.bottomNavigationView = bottomNavigationView;
  }

  /**
   * Assumes the bar's first child is the menu view and that each item's second child is a
   * BaselineLayout holding the small and large labels; any other layout makes the casts throw
   * ClassCastException.
   */
  public void setTypeface(Typeface typeface) {
    ViewGroup navigationMenu = (ViewGroup) bottomNavigationView.getChildAt(0);
    int childCount = navigationMenu.getChildCount();
    for (int i = 0; i < childCount; i++) {
      BottomNavigationItemView navigationItemView = (BottomNavigationItemView) navigationMenu.getChildAt(i);
      BaselineLayout layout = (BaselineLayout) navigationItemView.getChildAt(1);
      TextView smallLabel = (TextView) layout.getChildAt(0);
      TextView largeLabel = (TextView) layout.getChildAt(1);
      // Both labels are set because the item swaps between them when it is selected.
      smallLabel.setTypeface(typeface);
      largeLabel.setTypeface(typeface);
    }
  }

  /**
   * The index counts item views in menu order, starting at zero.
   */
  public void addNotificationBadge(int index) {
    BottomNavigationMenuView navigationMenu = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
    BottomNavigationItemView itemView = (BottomNavigationItemView) navigationMenu.getChildAt(index);
    // Inflated against the menu view so its layout params resolve, but with attachToRoot false so
    // it can be added to the item view instead.
    notificationBadge = LayoutInflater.from(context).inflate(R.layout.layout_notification_badge,
            navigationMenu, false);
    itemView.addView(notificationBadge);
  }

  /**
   * Takes a View visibility constant such as View.VISIBLE or View.GONE; does nothing until a badge
   * exists.
   */
  public void showNotificationBadge(int visibility) {
    if (notificationBadge != null) {
      notificationBadge.setVisibility(visibility);
    }
  }
}
