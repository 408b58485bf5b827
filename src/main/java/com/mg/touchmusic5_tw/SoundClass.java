package com.mg.touchmusic5_tw;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Plays music through MediaPlayer, for devices with one slow core.
 */
public class SoundClass implements MPlayer{
	private MediaPlayer mp;
	
	public int setMusic(Context context,String path,int src_id){
		close();
		mp=new MediaPlayer();
		try {
			if(src_id==1){
				AssetFileDescriptor afd=context.getAssets().openFd(path);
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			}else{
				mp.setDataSource(path);
			}
			mp.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			close();
			return 0;
		}
		return mp.getDuration();
	}
	
	public void setLoop(boolean loop){
		mp.setLooping(loop);
	}
	
	public void play(){
		// The menu may resume before any music is set.
		if(mp!=null)
			mp.start();
	}
	
	public void pause(){
		if(mp!=null && mp.isPlaying())
			mp.pause();
	}
	
	public void play(int time){
		mp.seekTo(time);
		mp.start();
	}
	
	public void close(){
		if(mp!=null){
			mp.release();
			mp=null;
		}
	}
	
	public boolean isPaused(){
		return mp==null || !mp.isPlaying();
	}
	
	public int getCurPlayTime(){
		return mp.getCurrentPosition();
	}
	
	public void fadeOut(){
		new Thread(){
			@Override
			public void run(){
				// As ATPlayer: 20 steps of 20 ms, then close.
				for(int p=19;p>=0;p--){
					// Read once: there may be no player open.
					MediaPlayer m=mp;
					if(m!=null)
						m.setVolume(p/20.f, p/20.f);
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
					}
				}
				close();
			}
		}.start();
	}
}
