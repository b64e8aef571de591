// Stand-in for the Google Mobile Ads request: ads run here without a network.
// Builder.build() builds it; it carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
