/*
 * Callback contract that a pulled list view uses to report refresh, load-more and scroll events to
 * its caller.
 */
package com.dralato.widget.pullview.listener;

/**
 * Listener, In order to let the caller knows that is pulled,
 * 在拉出list时，让调用者查询
 * refresh or load event
 * <p/> 刷新或者加载
 */
public interface YyOnListViewListener {

	/**
	 * refresh event
	 * 刷新
	 */
	void onRefresh();

	/**
	 * Load event
	 * 加载
	 */
	void onLoadMore();


	void onScroll(int firstVisibleItem, int visibleItemCount,
				  int totalItemCount);

}
