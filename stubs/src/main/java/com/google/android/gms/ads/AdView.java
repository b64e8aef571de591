// Stand-in for the Google Mobile Ads banner: ads run here without a network.
// A plain View that keeps the request it is given.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// The request is only stored here; the real AdView requests and displays a banner.
		this.request = request;
	}
}
