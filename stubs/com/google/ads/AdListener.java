// Stand-in for the ad SDK, which no registry serves: no network, no ads. See README.
package com.google.ads;

/** The callbacks an ad sends to its listener. */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
