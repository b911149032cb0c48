// Stand-in for the ads service's AdSize (stubs/): only the banner size the app asks for.
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
