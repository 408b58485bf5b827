/*
 * Wraps one streaming 16-bit PCM AudioTrack. open() checks the format, replaces any previous track
 * and stores the rate in samples per millisecond, which getCurPlayTime() uses to turn the play
 * head into milliseconds.
 */
package com.mg.touchmusic5_tw;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Audio 音頻播放類
 */
public class Audio {
	private float sampleRate;
	public AudioTrack mAudioTrack;
	
	public boolean open(int samplerate, int channels, int minbuf) {
		if (samplerate == 0)
			return false;
		if (channels != 1 && channels != 2)
			return false;
		
		// Requests of 4608 bytes or less get 36864, so a minbuf of 4096 becomes 36864.
		int MinBufferSize=(minbuf>4608)?minbuf:36864;
		int Channels=(channels==1)?AudioFormat.CHANNEL_OUT_MONO:AudioFormat.CHANNEL_OUT_STEREO;
		if(mAudioTrack!=null)
			close();
		mAudioTrack=new AudioTrack(AudioManager.STREAM_MUSIC, samplerate, Channels, AudioFormat.ENCODING_PCM_16BIT, MinBufferSize, AudioTrack.MODE_STREAM);
		mAudioTrack.setStereoVolume(1.0f, 1.0f);
		sampleRate = samplerate / 1000.0f;
        return true;
	}
	
	public int getCurPlayTime(){
		// At 44100 Hz sampleRate is 44.1, so a head of 88200 frames gives 2000 ms. A track must be
		// open.
		return (int)(mAudioTrack.getPlaybackHeadPosition()/sampleRate);
	}
	
	public void drain() {
		
	}
	
	public void close() {
		mAudioTrack.stop();
		mAudioTrack.release();
		mAudioTrack=null;
	}
}
