// Stand-in for the Google Mobile Ads listener (not served by any registry under this name).
// Its one-letter methods are the names the callers override: a() loaded, b() opened, c() closed.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void a() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void b() {
	}

	public void c() {
	}

	public void d() {
	}
}
