// Stand-in for the Angle engine's 2D vector.
package com.angle;

public class AngleVector{
	public float mX, mY;

	public void set(float x, float y){
		mX=x;
		mY=y;
	}
}
