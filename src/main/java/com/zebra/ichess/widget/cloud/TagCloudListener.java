package com.zebra.ichess.widget.cloud;

/**
 * Told which tag of a TagCloudLayout was tapped, by its position in the adapter.
 */
public interface TagCloudListener {
	void onTagSelected(int index);
}
