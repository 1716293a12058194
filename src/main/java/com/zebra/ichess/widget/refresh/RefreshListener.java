package com.zebra.ichess.widget.refresh;

/**
 * Told when the user pulls the top of the list down far enough to refresh.
 */
public interface RefreshListener {
	void onRefresh();
}
