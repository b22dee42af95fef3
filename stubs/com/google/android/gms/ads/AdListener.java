package com.google.android.gms.ads;

/**
 * Stand-in for the ads service's listener: the app overrides onAdClosed to load the next ad.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}
}
