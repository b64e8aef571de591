// Stand-in for the Google Mobile Ads request (not served by any registry under this name).
// Builder.a() builds it; it carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest a() {
			return new AdRequest();
		}
	}
}
