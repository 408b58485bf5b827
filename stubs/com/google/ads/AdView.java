// Stand-in for the ad service's banner: an empty View; no network, no ads.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad{
	public AdView(Activity activity, AdSize size, String adUnitId){
		super(activity);
	}

	public void loadAd(AdRequest request){
	}

	public void destroy(){
	}
}
