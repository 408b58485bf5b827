/*
 * Streams a song from the app's assets or from a file path through the inherited decoder.
 * fillBuffer(), cooperate() and done() are the hooks it overrides: they supply bytes, report the
 * stop flag that close() raises, and close the stream unless looping. setMusic() opens the stream
 * and the decoder. The first play() then starts a decode thread, which rewinds and replays while
 * looping, and later play() calls resume playback. close() clears looping, raises the stop flag
 * and waits for that thread. fadeOut() lowers the track volume on its own thread and then calls
 * close().
 */
package com.mg.touchmusic5_tw;

import android.content.Context;
import android.media.AudioTrack;

import decoder.AbstractDecoder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ATPlayer extends AbstractDecoder implements MPlayer{
	private Thread decodeThread;
	private Thread fadeOutThread;
	private InputStream audioStream;
	private boolean isNew;
	private boolean isStop;
	private boolean isLoop;
	
	public ATPlayer(Audio audio,boolean IsMulCPU) {
		super(audio,IsMulCPU);
	}
	
	/**
	 * Waits for a running fade-out first, because its thread ends by calling close() and would
	 * otherwise stop the song opened here. Returns 0 if the stream cannot be opened. Otherwise it
	 * returns 8 × byte count / getBitRate(): 4,000,000 bytes at a bit rate of 128 gives 250,000.
	 */
	public int setMusic(Context context,String path,int src_id){
		if(fadeOutThread!=null){
			try {
				fadeOutThread.join();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		
		close();
		isNew=true;
		long totalTime=0;
		try {
			if(src_id==1){
				audioStream=context.getAssets().open(path);
			}else{
				audioStream=new FileInputStream(path);
			}
			totalTime=audioStream.available();
		} catch (Exception e) { 
			e.printStackTrace();
			return 0;
		}
		
		openDecoder();
		return (int) (8*totalTime/getBitRate());
	}
	
	@Override
	public void setLoop(boolean loop){
		isLoop=loop;
	}
	
	@Override
	public void play(){
		if(isNew){
			isNew=false;
			decodeThread=new Thread(){
				@Override
				public void run(){
					ATPlayer.this.run();
					// The stream is kept open while looping so it can be rewound for the next pass:
					// a file by its channel, an asset by reset().
					while(isLoop){
						try {
							if(audioStream instanceof FileInputStream)
								((FileInputStream)audioStream).getChannel().position(0);
							else
								audioStream.reset();
						} catch (IOException e) {
							e.printStackTrace();
						}
						openDecoder();
						ATPlayer.this.run();
					}
				}
			};
			decodeThread.start();
		}else{
			playAudio();
		}
	}
	
	@Override
	public void pause(){
		isPause=true;
	}
	
	@Override
	public void play(int time){
	}
	
	@Override
	public void close(){
		// Looping is cleared first so the decode thread's rewind loop ends and done() really
		// closes the stream. join() blocks the caller until that thread has finished.
		isLoop=false;
		if(decodeThread!=null && decodeThread.getState()!=Thread.State.TERMINATED){
			isStop=true;
			if (!isPlaying()) 
				decodeThread.interrupt();
			try {
				decodeThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}else{
			// No decode thread to close the stream, as after setMusic() without play().
			done();
		}
	}
	
	@Override
	public boolean isPaused(){
		return audio.mAudioTrack==null || audio.mAudioTrack.getPlayState()!=AudioTrack.PLAYSTATE_PLAYING;
	}

	@Override
	public int getCurPlayTime() {
		return audio.getCurPlayTime();
	}
	
	@Override
	public void fadeOut(){
		fadeOutThread=new Thread(){
			@Override
			public void run(){
				// 20 steps from 0.95 down to 0 at 20 ms each, about 0.4 s before close().
				for(int p=19;p>=0;p--){
					float cur=p/20.f;
					// Read once: there may be no track yet, or it is being reopened.
					AudioTrack track=audio.mAudioTrack;
					if(track!=null)
						track.setStereoVolume(cur, cur);
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				close();
			}
		};
		fadeOutThread.start();
	}
	
	protected int fillBuffer(byte[] buff,int offset,int len){
		int r=-1;
		try {
			r=audioStream.read(buff,offset,len);
		} catch (Exception e) {
		}
		return r;
	}
	
	protected void done(){
		if(audioStream!=null && !isLoop){
			try {
				audioStream.close();
			} catch (IOException e) {
			}
			audioStream=null;
		}
		isStop=false;
	}
	
	protected boolean cooperate(){
		return isStop;
	}
}
