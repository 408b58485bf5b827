package decoder;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.mg.touchmusic5_tw.Audio;

import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Decodes MP3 (JLayer) from fillBuffer() and writes 16-bit PCM to the Audio's track. One CPU
 * plays the first channel only.
 */
public abstract class AbstractDecoder {
	protected Audio audio;
	protected volatile boolean isPause;
	private boolean isMulCPU;
	private Bitstream bitstream;
	private Decoder decoder;
	// The next frame to decode.
	private Header header;
	
	public AbstractDecoder(Audio audio,boolean IsMulCPU){
		this.audio=audio;
		isMulCPU=IsMulCPU;
	}
	
	/**
	 * Starts a new stream unpaused and opens the track at its first frame's rate and channels.
	 */
	protected void openDecoder(){
		isPause=false;
		bitstream=new Bitstream(new InputStream(){
			public int read(){
				byte[] b=new byte[1];
				return read(b,0,1)==1?b[0]&0xff:-1;
			}
			public int read(byte[] b,int off,int len){
				return fillBuffer(b,off,len);
			}
		});
		decoder=new Decoder();
		try {
			header=bitstream.readFrame();
		} catch (Exception e) {
			e.printStackTrace();
			header=null;
		}
		if(header!=null){
			int channels=(isMulCPU && header.mode()!=Header.SINGLE_CHANNEL)?2:1;
			audio.open(header.frequency(), channels, AudioTrack.getMinBufferSize(header.frequency(),
					channels==1?AudioFormat.CHANNEL_OUT_MONO:AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT));
		}
	}
	
	// kbit/s of the first frame.
	public int getBitRate(){
		return header.bitrate()/1000;
	}
	
	/**
	 * Decodes to the end or until cooperate(); waits, with the track paused, while isPause.
	 */
	public void run(){
		try {
			synchronized(this){
				if(!isPause && header!=null)
					audio.mAudioTrack.play();
			}
			while(header!=null && !cooperate()){
				synchronized(this){
					while(isPause){
						audio.mAudioTrack.pause();
						wait();
					}
				}
				SampleBuffer out=(SampleBuffer)decoder.decodeFrame(header, bitstream);
				short[] pcm=out.getBuffer();
				// Every sample, or the first channel's alone when the track is mono.
				int step=out.getChannelCount()/audio.mAudioTrack.getChannelCount();
				byte[] b=new byte[out.getBufferLength()/step*2];
				for(int i=0,j=0;j<b.length;i+=step){
					b[j++]=(byte)pcm[i];
					b[j++]=(byte)(pcm[i]>>8);
				}
				audio.mAudioTrack.write(b, 0, b.length);
				bitstream.closeFrame();
				header=bitstream.readFrame();
			}
		} catch (Exception e) {
			// Interrupted by close(), or a broken stream.
		}
		done();
	}
	
	public synchronized void playAudio(){
		isPause=false;
		if(audio.mAudioTrack!=null)
			audio.mAudioTrack.play();
		notify();
	}
	
	public boolean isPlaying(){
		return !isPause;
	}
	
	protected abstract int fillBuffer(byte[] buff,int offset,int len);
	
	protected abstract void done();
	
	protected abstract boolean cooperate();
}
