package com.mg.touchmusic5_tw;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibration: the Vibrator and how long one buzz lasts, in ms.
 */
public class Zhen {
	Vibrator mVibrator;
	int time;
	
	public Zhen(Context context,int time){
		mVibrator=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		this.time=time;
	}
}
