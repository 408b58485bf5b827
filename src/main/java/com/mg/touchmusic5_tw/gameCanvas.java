package com.mg.touchmusic5_tw;

import com.angle.AngleAbstractSprite;
import com.angle.AngleSpriteLayout;
import com.angle.AngleUI;

import javax.microedition.khronos.opengles.GL10;

/**
 * The game's screen and its fade to black.
 */
public class gameCanvas extends AngleUI{
	public CYActivity mActivity;
	Black black;
	
	public gameCanvas(CYActivity activity){
		mActivity=activity;
		black=new Black(this, new AngleAbstractSprite(new AngleSpriteLayout()));
	}
	
	@Override
	public void step(float secondsElapsed){
		black.step(secondsElapsed);
		// Black ends the game with message 3 (to the result page) or 2 (to the song list).
		if(black.gameIsOver){
			black.gameIsOver=false;
			mActivity.mHD.sendEmptyMessage(black.messageID==3?20:2);
		}
	}
	
	@Override
	public void draw(GL10 gl){
		black.draw(gl);
	}
	
	public void restart(){
		mActivity.mHD.sendEmptyMessage(1);
	}
}
