// Stand-in for the ad service's full-screen ad: every load is received at once and shows a
// blank full-screen dialog; no network, no ads.
package com.google.ads;

import android.app.Activity;
import android.app.Dialog;

public class InterstitialAd implements Ad{
	private Activity mActivity;
	private AdListener mListener;

	public InterstitialAd(Activity activity, String adUnitId){
		mActivity=activity;
	}

	public void setAdListener(AdListener listener){
		mListener=listener;
	}

	public void loadAd(AdRequest request){
		mListener.onReceiveAd(this);
	}

	public void show(){
		new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).show();
	}

	public void stopLoading(){
	}
}
