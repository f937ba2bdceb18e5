// Stand-in for the ad SDK, which no registry serves: no network, no ads. See README.
package com.google.ads;

/** A request for an ad. */
public class AdRequest {
	/** Why no ad came. */
	public enum ErrorCode {
		/**
		 * This stub has only NO_FILL, while the SDK's ErrorCode has further codes such as
		 * NETWORK_ERROR.
		 */
		NO_FILL
	}
}
