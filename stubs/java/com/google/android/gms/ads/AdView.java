/*
 * Stand-in for the ad service's banner view (no ad network here): a plain solid strip that takes
 * the banner's place in a layout. loadAd loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.parseColor("#9E9E9E"));
	}

	/**
	 * Loads nothing, unlike the real AdView, which requests an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
