// Stand-in for the ad library, which no registry here serves: it fetches and shows nothing.
package com.google.android.gms.ads;

/** Told when an ad has loaded or closed; both do nothing unless overridden. */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
