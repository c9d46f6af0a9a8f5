package com.lorrotia.widgets;

/**
 * <p>Definition of a callback that will be invoked when a {@link PullToRefreshListView} 
 * triggers a refresh. You can register using {@link PullToRefreshListView#setOnRefreshListener(OnRefreshListener)}.</p>
 * 
 * <p>Clients of PullToRefreshListView should implement this interface and register to set an
 * action to perform on refresh.</p>
 * 
 * 
 */
public interface OnRefreshListener {
  /**
   * Method will get called when a refresh is requested.
   * Override this method to do your refreshing
   */
  public void onRefresh();
}
