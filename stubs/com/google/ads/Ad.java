// Stand-in for the ad SDK, which no registry serves: no network, no ads. See README.
package com.google.ads;

/** An ad that an AdListener is told about. */
public interface Ad {
}
