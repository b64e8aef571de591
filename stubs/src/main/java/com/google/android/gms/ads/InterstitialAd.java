// Stand-in for the Google Mobile Ads interstitial (not served by any registry under this name).
// No network: loadAd marks it loaded and tells the listener a(); a() answers whether it is
// loaded; b() shows it, which tells the listener b() (opened) then c() (closed).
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
		loaded = true;
		if (listener != null) {
			listener.a();
		}
	}

	public boolean a() {
		return loaded;
	}

	public void b() {
		// An ad is shown once; the listener's c() may load the next one
		loaded = false;
		if (listener != null) {
			listener.b();
			listener.c();
		}
	}
}
