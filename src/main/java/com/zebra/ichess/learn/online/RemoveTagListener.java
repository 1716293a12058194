/*
 * Clears the bit of the dialog's selectedTags mask that the clicked chip stands for, then redraws
 * both clouds. Chips count set bits upward: with mask 0b101, index 1 clears bit 2.
 */
package com.zebra.ichess.learn.online;

import com.zebra.ichess.widget.cloud.TagCloudListener;

/** 点击已选标签时将其移除 */
class RemoveTagListener implements TagCloudListener{
	final DailogTagActivity activity;
	
	RemoveTagListener(DailogTagActivity ctx){
		activity = ctx;
	}
	
	@Override
	public void onTagSelected(int index) {
		int k = 0;
		for (int i = 0; i < SingleChoiceAdapter.tagNames.length; i++) {
			if (((activity.selectedTags >> i) & 0x1) != 0) {
				if (k==index) {
					activity.selectedTags ^= (0x1L << i);
					break;
				}
				k++;
			}
		}
		activity.refreshTags(activity.selectedTags);
	}

}
