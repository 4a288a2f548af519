package com.fenvebex.mau.view.adapter;

/**
 * The callback passes no item or position.
 */
public interface OnListItemClickListener {

    /**
     * Called when a list item was clicked.
     **/
    void onListItemClick();

}
