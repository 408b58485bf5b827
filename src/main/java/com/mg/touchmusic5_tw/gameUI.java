/*
 * Loads and starts the chosen song's music when the screen activates, then checks on each frame
 * whether playback has passed the last note. Once it has, it fades the music and gives black the
 * action that ends the game. isLostScreen marks a paused game that resumes on the next touch-down.
 */
package com.mg.touchmusic5_tw;

import android.view.MotionEvent;

import com.menu.MenuUI;
import com.menu.SongMessage;

/**
 * Plays the song chosen in the menu and ends it after its last note.
 */
public class gameUI extends gameCanvas{
	public boolean isLostScreen;
	MenuUI mMenu;
	boolean isEnding;
	
	public gameUI(CYActivity activity,MenuUI menu){
		super(activity);
		mMenu=menu;
	}
	
	@Override
	public void onActivate(){
		SongMessage sm=mMenu.Dlg_Song.mSongMessage;
		// musicFrom picks the source: 1 reads assetsMusicPath/id/music.mp3 from the assets, and
		// any other value opens it as a file.
		mActivity.Music.setMusic(mActivity, mActivity.assetsMusicPath+"/"+sm.id+"/music.mp3", sm.musicFrom);
		mActivity.Music.play();
		isEnding=false;
		isLostScreen=false;
		black.setAction(2, 500, 0);
	}
	
	@Override
	public void step(float secondsElapsed){
		super.step(secondsElapsed);
		// isEnding makes this branch run once per song. noteDataV must not be empty, and its last
		// entry must hold the latest note time.
		if(!isEnding && mActivity.Music.getCurPlayTime()>mActivity.noteDataV.get(mActivity.noteDataV.size()-1).time){
			isEnding=true;
			mActivity.Music.fadeOut();
			black.setAction(1, 500, 3);
		}
	}
	
	public void Pause(){
		mActivity.Music.pause();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// A paused game waits for a touch.
		if(isLostScreen && event.getAction()==MotionEvent.ACTION_DOWN){
			isLostScreen=false;
			mActivity.Music.play();
		}
		return true;
	}
}
