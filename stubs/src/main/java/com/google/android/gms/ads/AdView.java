// Stand-in for the ad library, which no registry here serves: it fetches and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner view; loadAd tells its listener at once that the ad has loaded. */
public class AdView extends View {
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null)
			listener.onAdLoaded();
	}
}
