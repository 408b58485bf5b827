// Stand-in for the Angle engine's sprite layout: its pivot; no texture to free.
package com.angle;

public class AngleSpriteLayout{
	public float mPivotX, mPivotY;

	public void setPivot(float x, float y){
		mPivotX=x;
		mPivotY=y;
	}

	public void onDestroy(){
	}
}
