package com.zebra.ichess.widget.refresh;

/**
 * Told when the user pulls the bottom of the list up far enough to load more.
 */
public interface LoadListener {
	void onLoad();
}
