// Stand-in for the Angle engine's UI: one screen that the surface steps and draws.
package com.angle;

import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

public class AngleUI{
	// The layout's origin on the screen.
	public static int OX, OY;

	public void step(float secondsElapsed){
	}

	public void draw(GL10 gl){
	}

	public void onActivate(){
	}

	public boolean onTouchEvent(MotionEvent event){
		return false;
	}
}
