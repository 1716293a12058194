/*
 * Stand-in for ShareSDK (cn.sharesdk, third-party sign-in and sharing), which no registry serves: only the members
 * this app calls. Signing in needs no network: authorize() completes with one local account per platform.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

/** The share sheet: it keeps what it was given and shares nothing (show() only logs). */
public class OnekeyShare {

	private String mTitle, mTitleUrl, mText, mImagePath, mUrl, mComment, mSiteUrl;
	private boolean mSilent;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleUrl(String titleUrl) {
		mTitleUrl = titleUrl;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setImagePath(String imagePath) {
		mImagePath = imagePath;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setComment(String comment) {
		mComment = comment;
	}

	public void setSiteUrl(String siteUrl) {
		mSiteUrl = siteUrl;
	}

	public void setSilent(boolean silent) {
		mSilent = silent;
	}

	public void show(Context context) {
		Log.i("OnekeyShare", "not shared (stand-in): " + mTitle + " " + mUrl);
	}
}
