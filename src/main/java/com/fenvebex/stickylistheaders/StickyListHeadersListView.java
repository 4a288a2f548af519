/*
 * Adds a top-of-list callback to the library's list view by installing its own scroll listener.
 */
package com.fenvebex.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * se.emilsjolander's StickyListHeadersListView that also tells a listener when the list is
 * scrolled to its top.
 */
public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView {

    public interface OnScrollWhenTopReachedListener {
        void onScrollWhenTopReached();
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollWhenTopReachedListener(final OnScrollWhenTopReachedListener listener) {
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The top counts as reached when the first item is the first one shown and either
                // nothing is laid out or its top edge is at or below the list's top; onScroll can
                // run many times while there, and each run calls the listener again.
                if (firstVisibleItem == 0 && (view.getChildCount() == 0 || view.getChildAt(0).getTop() >= 0)) {
                    listener.onScrollWhenTopReached();
                }
            }
        });
    }
}
