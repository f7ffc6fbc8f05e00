package com.draledex.adapter;

/**
 * Told on every bind whether position 0 or 1 is being bound.
 */
public abstract interface ListVideosAdapter$OnScrollTopListener {
  public abstract void onScrollToTop(boolean isScrollTop);
}
