// Stand-in for the ad service's listener.
package com.google.ads;

public interface AdListener{
	void onReceiveAd(Ad ad);
}
