// Stand-in for the ad library, which no registry here serves: it fetches and shows nothing.
package com.google.android.gms.ads;

/** The size of a banner. */
public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
