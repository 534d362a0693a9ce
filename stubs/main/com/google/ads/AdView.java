// Stand-in for the ad service SDK's banner view, which no registry here serves: it fetches and shows
// no ad, and only counts the loads that it is asked for.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private int loads = 0;

	// the constructor that layout inflation uses
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		loads++;
	}

	public int getLoadCount() {
		return loads;
	}
}
