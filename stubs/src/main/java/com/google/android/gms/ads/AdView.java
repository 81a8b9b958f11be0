// Stand-in for the ad library, which no registry here serves: it fetches and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner view; loadAd marks it loaded at once and tells its listener. */
public class AdView extends View {
	private AdSize adSize;
	private String adUnitId;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null)
			listener.onAdLoaded();
	}
}
