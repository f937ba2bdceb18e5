// Stand-in for the ad SDK, which no registry serves: no network, no ads. See README.
package com.google.ads;

import android.app.Activity;
import android.util.Log;

/**
 * A full-screen ad for one ad unit. This stand-in never has an ad: each request is logged and
 * answered at once with NO_FILL.
 */
public class InterstitialAd implements Ad {
	private final String adUnitId;
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "No ad for unit " + adUnitId);
		if (listener != null) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}

	/**
	 * Always false in this stub, while the SDK returns true once an ad has loaded.
	 */
	public boolean isReady() {
		return false;
	}

	/**
	 * Empty in this stub, while the SDK shows the loaded ad full screen.
	 */
	public void show() {
	}
}
