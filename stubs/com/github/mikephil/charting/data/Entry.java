/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves: only the classes and
 * members this app calls, under the library's names. It keeps its data and draws it plainly with Canvas.
 */
package com.github.mikephil.charting.data;

/** One value at one x index. */
public class Entry {

	private float mVal;
	private int mXIndex;

	public Entry(float val, int xIndex) {
		mVal = val;
		mXIndex = xIndex;
	}

	public float getVal() {
		return mVal;
	}

	public void setVal(float val) {
		mVal = val;
	}

	public int getXIndex() {
		return mXIndex;
	}

	public void setXIndex(int x) {
		mXIndex = x;
	}
}
