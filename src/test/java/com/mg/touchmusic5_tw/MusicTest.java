/*
 * Tests the players against Robolectric's shadow audio. ATPlayer, the activity's Music, is checked
 * for decoding the bundled song, looping, fading and closing. The tests also cover the mono output
 * of a player built for one CPU, loading from files, Audio.open's refusals, and SoundClass over
 * ShadowMediaPlayer. A ShadowAudioTrack listener counts the PCM bytes written, so a stopped player
 * shows up as a count that stops growing.
 */
package com.mg.touchmusic5_tw;

import static com.mg.touchmusic5_tw.AppTest.waitFor;
import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	static final String SONG="music/1/music.mp3";
	CYActivity a=Robolectric.buildActivity(CYActivity.class).setup().get();
	AtomicInteger written=new AtomicInteger();

	int songBytes() throws Exception {
		try(InputStream in=a.getAssets().open(SONG)){
			return in.available();
		}
	}

	@Test(timeout=20000)
	public void atPlayerPlaysPausesResumes() throws Exception {
		MPlayer m=a.Music;
		int len=m.setMusic(a, SONG, 1);
		// 8*bytes/32 is the file's bits divided by 32 bits per ms, which is the duration in ms of
		// a 32 kbit/s stream.
		assertEquals(8*songBytes()/32, len);
		m.pause();
		m.play();
		Thread.sleep(200);
		assertTrue(m.isPaused());
		assertEquals(0, m.getCurPlayTime());
		m.play();
		// Waiting until within 100 ms of the end means nearly the whole song was decoded and
		// played.
		waitFor(() -> m.getCurPlayTime()>len-100);
		assertFalse(m.isPaused());
		m.close();
	}

	// Counts the PCM that reaches the tracks; a pace > 0 blocks writes as a device does.
	void countWrites(int bytesPerMs) {
		ShadowAudioTrack.addAudioDataListener((t, b, f) -> {
			written.addAndGet(b.length);
			try {
				// Each write sleeps as long as its data would play. At 88 bytes a ms (22050 Hz,
				// stereo, 16-bit), 8800 bytes take 100 ms.
				Thread.sleep(bytesPerMs>0?b.length/bytesPerMs:0);
			} catch(InterruptedException e) {
			}
		});
	}

	// The song copied to a local file.
	File songFile() throws Exception {
		File f=File.createTempFile("song", ".mp3");
		try(InputStream in=a.getAssets().open(SONG)){
			Files.copy(in, f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		return f;
	}

	@Test(timeout=20000)
	public void atPlayerLoopsAssetsAndFilesUntilClosed() throws Exception {
		countWrites(0);
		String[] paths={SONG, songFile().getPath()};
		for(int i=0;i<2;i++){
			written.set(0);
			// Source 1 reads the song from the assets, and 2 reads the copied file.
			int len=a.Music.setMusic(a, paths[i], i==0?1:2);
			a.Music.setLoop(true);
			a.Music.play();
			// 22050 Hz stereo: 88 bytes a ms; three passes.
			waitFor(() -> written.get()>3*len*88);
			// After close(), no further bytes may arrive, so the count must not change over the
			// next 100 ms.
			a.Music.close();
			int w=written.get();
			Thread.sleep(100);
			assertEquals(w, written.get());
		}
	}

	// What a fade with no track open throws on its thread; it must not crash.
	static Throwable fadeCrash(MPlayer m) throws InterruptedException {
		AtomicReference<Throwable> crash=new AtomicReference<>();
		Thread.UncaughtExceptionHandler h=Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash.set(e));
		m.fadeOut();
		Thread.sleep(500);
		Thread.setDefaultUncaughtExceptionHandler(h);
		return crash.get();
	}

	@Test(timeout=20000)
	public void atPlayerFadesOutAndCloses() throws Exception {
		countWrites(88);
		// A fade with no music set must not throw on its own thread.
		assertNull(fadeCrash(a.Music));
		int len=a.Music.setMusic(a, SONG, 1);
		a.Music.play();
		a.Music.fadeOut();
		Thread.sleep(1000);
		int w=written.get();
		Thread.sleep(200);
		assertEquals(w, written.get());
		// With writes paced like a device, the fade stops playback before half the song's bytes
		// are written.
		assertTrue(w<len*88/2);
	}

	@Test(timeout=20000)
	public void oneCpuPlaysTheFirstChannelOnly() throws Exception {
		countWrites(0);
		Audio audio=new Audio();
		// The second player has its own Audio and is told there is only one CPU, so its track
		// opens mono.
		MPlayer[] players={a.Music, new ATPlayer(audio, false)};
		int[] bytes=new int[2];
		for(int i=0;i<2;i++){
			MPlayer m=players[i];
			written.set(0);
			int len=m.setMusic(a, SONG, 1);
			m.play();
			waitFor(() -> m.getCurPlayTime()>len-100);
			// The last frames are written before close() could cut them.
			Thread.sleep(200);
			m.close();
			bytes[i]=written.get();
		}
		assertEquals(1, audio.mAudioTrack.getChannelCount());
		// Dropping the second channel halves the output, so the stereo run writes twice the bytes.
		assertEquals(bytes[0], 2*bytes[1]);
	}

	@Test
	public void playersOpenFilesAndRefuseMissingOnes() throws Exception {
		File f=songFile();
		// The file's bits over 32 again give its length in ms. A path that does not exist gives 0.
		assertEquals(8*f.length()/32, a.Music.setMusic(a, f.getPath(), 2));
		a.Music.close();
		assertEquals(0, a.Music.setMusic(a, f.getPath()+"x", 2));
		Audio audio=new Audio();
		// A rate of 0 and 3 channels are both refused, and a refused open leaves no track.
		assertFalse(audio.open(0, 2, 0));
		assertFalse(audio.open(44100, 3, 0));
		assertNull(audio.mAudioTrack);
	}

	@Test
	public void soundClassPlaysThroughMediaPlayer() throws Exception {
		// The shadow player reports 3000 ms for every data source.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		SoundClass m=new SoundClass();
		assertNull(fadeCrash(m));
		assertEquals(3000, m.setMusic(a, SONG, 1));
		m.play();
		assertFalse(m.isPaused());
		m.pause();
		assertTrue(m.isPaused());
		m.play();
		assertFalse(m.isPaused());
		m.close();
		// close() drops the MediaPlayer, and isPaused counts having no player as paused.
		assertTrue(m.isPaused());
	}
}
