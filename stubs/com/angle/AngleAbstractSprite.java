// Stand-in for the Angle engine's sprite: a position, scale and alpha; draws nothing without GL.
package com.angle;

import javax.microedition.khronos.opengles.GL10;

public class AngleAbstractSprite{
	public AngleSpriteLayout roLayout;
	public AngleVector mPosition=new AngleVector();
	public AngleVector mScale=new AngleVector();
	public float mAlpha=1;

	public AngleAbstractSprite(AngleSpriteLayout layout){
		roLayout=layout;
	}

	public void draw(GL10 gl){
	}
}
