/*
 * Holds one more-apps entry (a name, a URL and an icon bitmap) through plain accessors; the feed
 * tests read these from ScreenActivity.appsList.
 */
package com.daltevo.burningscreenprank;

import android.graphics.Bitmap;

public class App {

	private String appName;
	private String appUrl;
	private Bitmap image;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
