/*
 * Stand-in for the ad service's listener (no ad network here): since nothing loads, no callback
 * is ever made.
 */
package com.google.android.gms.ads;

public class AdListener {

	public void onAdLoaded() {
	}
}
