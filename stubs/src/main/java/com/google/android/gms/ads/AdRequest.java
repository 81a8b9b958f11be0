// Stand-in for the ad library, which no registry here serves: it fetches and shows nothing.
package com.google.android.gms.ads;

/** A request for one ad; it carries nothing. */
public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
