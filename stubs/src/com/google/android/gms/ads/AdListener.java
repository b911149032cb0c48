// Stand-in for the ads service's AdListener (stubs/): the ads service is not rebuilt here.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
