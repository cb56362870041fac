/*
 * Absolute-positioned layout, inflated from XML through its two-argument constructor, that stores
 * an AdView passed to setAdView and a killVis flag starting false.
 */
package com.raldanix.zombiejackpotmadness;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

import com.admob.android.ads.AdView;

public class SlotsAbsLayout extends AbsoluteLayout 
{
	/**
	 * Stays null until setAdView runs.
	 */
	AdView adView;		
	boolean killVis;
	
	public SlotsAbsLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		killVis = false;
	}
	
	public void setAdView(AdView adView)
	{
		this.adView = adView;
	}
}
