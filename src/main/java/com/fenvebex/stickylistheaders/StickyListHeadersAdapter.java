package com.fenvebex.stickylistheaders;

/**
 * The adapter of {@link StickyListHeadersListView}: a list adapter that also gives a header view
 * and a header id per position. The list work is done by se.emilsjolander's StickyListHeaders.
 */
public interface StickyListHeadersAdapter extends se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {
}
