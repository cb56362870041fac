/*
 * Stand-in for the ad SDK's AdView, which no package registry serves. It is a plain, empty view
 * so that slots_layout inflates and SlotsAbsLayout compiles; it loads and shows no ads.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
