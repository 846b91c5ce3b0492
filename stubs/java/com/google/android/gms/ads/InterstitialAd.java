/*
 * Stand-in for the ad service's full-screen ad (no ad network here): nothing loads, so it is
 * never loaded, never shown, and its listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	public boolean isLoaded() {
		// Always false here. The real ad reports true once an ad has loaded.
		return false;
	}

	public void show() {
	}
}
