package com.menu;

import com.angle.AngleAbstractSprite;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A sprite of the UI with an action and the animations that play it out.
 */
public abstract class ElementOfUI {
	public AngleAbstractSprite mainSprite;
	public int action;
	public float curAlpha;
	public Anim anim_alpha=new Anim();
	public ArrayList<Anim> animL=new ArrayList<Anim>();
	
	public void setSprite(AngleAbstractSprite as,int frame){
		mainSprite=as;
	}
	
	// A new action drops the animations of the last one.
	public void setAction(int act,int time){
		action=act;
		animL.clear();
	}
	
	public void step(float secondsElapsed){
		if(animL.isEmpty())
			return;
		for(int i=animL.size()-1;i>=0;i--){
			if(animL.get(i).step(secondsElapsed))
				animL.remove(i);
		}
		curAlpha=anim_alpha.cur;
		if(animL.isEmpty())
			animOver();
	}
	
	// Called when the action's last animation ends.
	public abstract void animOver();
	
	public abstract void draw(GL10 gl);
	
	/**
	 * A value going from one figure to another in a time in ms.
	 */
	public static class Anim {
		float from, to, cur, t, elapsed;
		int ms;
		
		public void set(float from,float to,int ms){
			this.from=from;
			this.to=to;
			this.ms=ms;
		}
		
		// The change per ms.
		public void genT(){
			t=ms>0?(to-from)/ms:0;
		}
		
		public void start(){
			elapsed=0;
			cur=from;
		}
		
		// Returns true once the time is up.
		boolean step(float secondsElapsed){
			elapsed+=secondsElapsed*1000;
			if(elapsed>=ms){
				cur=to;
				return true;
			}
			cur=from+t*elapsed;
			return false;
		}
	}
}
