// Stand-in for the ad service's banner view: the ad service is not rebuilt here. It inflates from
// the layout, logs each request it is given and shows nothing. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The tests count these log lines under the tag AdView to tell how many requests the activity
	 * made.
	 */
	public void loadAd(AdRequest request) {
		Log.i("AdView", "loadAd " + request);
	}
}
