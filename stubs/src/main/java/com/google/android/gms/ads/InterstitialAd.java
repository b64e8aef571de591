// Stand-in for the Google Mobile Ads interstitial: ads run here without a network.
// loadAd marks it loaded and tells the listener onAdLoaded(); show() tells the
// listener onAdOpened() then onAdClosed().
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener listener;
	private boolean loaded;
	private String adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		// The ad counts as loaded at once and the listener is called synchronously; the real ad
		// loads over the network and calls back later.
		loaded = true;
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		// An ad is shown once; the listener's onAdClosed() may load the next one
		loaded = false;
		if (listener != null) {
			listener.onAdOpened();
			listener.onAdClosed();
		}
	}
}
