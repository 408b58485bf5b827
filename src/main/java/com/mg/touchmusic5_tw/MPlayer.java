package com.mg.touchmusic5_tw;

import android.content.Context;

/**
 * A music player: ATPlayer, or SoundClass on one slow core.
 */
public interface MPlayer {
	// Returns the length in ms, 0 on failure; src_id 1 reads path from the assets, else a file.
	public int setMusic(Context context,String path,int src_id);
	public void setLoop(boolean loop);
	public void play();
	public void pause();
	public void play(int time);
	public void close();
	public boolean isPaused();
	public int getCurPlayTime();
	public void fadeOut();
}
