package com.google.android.gms.ads;

/**
 * Stand-in for the ads service's request: it carries nothing, because no real ad service is
 * asked. Only the members the app calls are here.
 */
public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
