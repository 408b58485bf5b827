/*
 * Full-screen overlay sprite that fades in (action 1) or out (action 2). When the fade ends it
 * acts on the message it was given: messages 2 and 3 end the game and free the resource textures,
 * and message 1 restarts it.
 */
package com.mg.touchmusic5_tw;

import com.angle.AngleAbstractSprite;
import com.menu.ElementOfUI;

import javax.microedition.khronos.opengles.GL10;

public final class Black extends ElementOfUI{
	boolean gameIsOver;
	int messageID;
	gameCanvas mUI;
	
	public Black(gameCanvas ui, AngleAbstractSprite as){
		super();
		setSprite(as, 0);
		mUI=ui;
		
		mainSprite.roLayout.setPivot(8, 8);
		mainSprite.mPosition.set(0, 256);
		mainSprite.mScale.set(21, 33);
	}
	
	public void setAction(int act, int time, int msg){
		super.setAction(act, time);
		if(act==1){
			messageID=msg;
			anim_alpha.set(0, 1, time);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
			// A zero time shows the end alpha at once; otherwise the fade starts from the opposite
			// end.
			if(time==0){
				curAlpha=1;
			}else{
				curAlpha=0;
			}
		}else if(act==2){
			anim_alpha.set(1, 0, time);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
			if(time==0){
				curAlpha=0;
			}else{
				curAlpha=1;
			}
		}
	}

	public void animOver() {
		if(action==2){
			setAction(5, 0);
		}else if(action==1){
			setAction(5, 0);
    		// Only a fade-in carries a message; a fade-out just ends.
    		if(messageID==3 || messageID==2){
    			gameIsOver=true;
    			mUI.mActivity.mGLSurfaceView.mTextureEngine.clearResourceTextures();
    			mainSprite.roLayout.onDestroy();
    		}else if(messageID==1){
    			mUI.restart();
    		}
		}
	}

	public void draw(GL10 gl) {
		mainSprite.mAlpha = curAlpha;
        mainSprite.draw(gl);
	}
}
