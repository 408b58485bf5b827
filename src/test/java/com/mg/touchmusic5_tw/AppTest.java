/*
 * Drives the whole activity with handler messages, keys and touches. The tests cover the menu at
 * start, pausing from keys and the lifecycle, loading and finishing a song, black's restart and
 * return, and the sdcard and release messages. Each test gets a fresh activity from setup(). Time
 * moves only when the main looper is idled, so the helpers advance it explicitly.
 */
package com.mg.touchmusic5_tw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.menu.SongMessage;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	ActivityController<CYActivity> c=Robolectric.buildActivity(CYActivity.class).setup();
	CYActivity a=c.get();
	ViewGroup main=a.findViewById(R.id.main);

	// Runs the main looper's due messages until c holds, for up to 5 s.
	static void waitFor(BooleanSupplier c) throws InterruptedException {
		// Sleeping between idles lets the player threads progress while due messages are drained.
		// The final assert fails the test if c never became true.
		for(int i=0;i<500 && !c.getAsBoolean();i++){
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(c.getAsBoolean());
	}

	static void idleFor(int ms) {
		// Advances the paused looper's clock by ms, running every message and 16 ms frame that
		// falls due on the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// Chooses song 1, difficulty 0, from the assets and enters it.
	void enterSong() {
		SongMessage sm=new SongMessage();
		sm.id=1;
		sm.musicFrom=1;
		a.menu.Dlg_Song.mSongMessage=sm;
		// Message 1, the one gameCanvas.restart sends, loads this song's chart and switches to the
		// game screen.
		a.mHD.sendEmptyMessage(1);
		idleFor(0);
	}

	// Enters the song and waits until it is shown.
	void playSong() {
		enterSong();
		// 600 ms covers the 500 ms action that onActivate gives black.
		idleFor(600);
	}

	ATPlayer music() {
		return (ATPlayer)a.Music;
	}

	@Test
	public void startsWithMenu() {
		assertSame(a.mGLSurfaceView, main.getChildAt(0));
		// The surface comes first, plus one other view that is gone while a song plays (the count
		// drops to 1 there).
		assertEquals(2, main.getChildCount());
		assertEquals(1, a.menu.Page);
		assertTrue(a.Music instanceof ATPlayer);
	}

	@Test
	public void keysAndLifecycleInTheMenu() {
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		// Back shows the dialog and does not leave on its key-up.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		AlertDialog exit=ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleFor(0);
		assertFalse(a.isFinishing());
		c.pause();
		// Pausing the activity must stop the menu music, and resuming must start it again.
		assertFalse(music().isPlaying());
		c.resume();
		assertTrue(music().isPlaying());
		exit.show();
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertTrue(a.isFinishing());
	}

	@Test
	public void keysAndLifecyclePauseAGameUntilATouch() {
		playSong();
		int volume=5;
		a.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		int[] keys={KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_BACK};
		for(int key : keys){
			// Each key starts from a running, unpaused game, so only that key's own effect is
			// checked.
			a.game.isLostScreen=false;
			a.Music.play();
			a.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
			assertTrue(a.game.isLostScreen);
			assertFalse(music().isPlaying());
			if(key==KeyEvent.KEYCODE_VOLUME_DOWN)
				assertEquals(volume-1, a.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
		// Volume up undoes volume down, and back does not touch the volume, so the stream ends at
		// 5 again.
		assertEquals(volume, a.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		a.game.isLostScreen=false;
		// An activity pause and resume also leaves the game on its paused screen with the music
		// stopped.
		c.pause().resume();
		assertTrue(a.game.isLostScreen);
		assertFalse(music().isPlaying());
		long t=SystemClock.uptimeMillis();
		// The touch reaches gameUI.onTouchEvent through the surface, which clears the paused state
		// and plays the music.
		a.mGLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(a.game.isLostScreen);
		assertTrue(music().isPlaying());
	}

	@Test
	public void songLoadsPlaysAndEndsOnTheResultPage() throws Exception {
		enterSong();
		// These figures come from song 1's chart in the assets. Speed rows keep their time in
		// column 2 and acc rows in column 3, as Sax_Note's formats show.
		assertEquals(0, a.speed[0][2]);
		assertEquals(1010, a.speed[1][2]);
		assertEquals(1510, CYActivity.acc[0][3], 0);
		assertEquals(2010, a.noteDataV.get(2).time);
		assertEquals(1, main.getChildCount());
		// The music has not started yet, because the game is not shown until the delayed steps
		// run.
		assertTrue(a.Music.isPaused());
		idleFor(500);
		waitFor(() -> !a.Music.isPaused());
		// 2010 ms is this chart's last note time. Passing it lets gameUI start the ending, and the
		// 600 ms that follow cover black's 500 ms action.
		waitFor(() -> a.Music.getCurPlayTime()>2010);
		idleFor(600);
		assertNull(a.game);
		assertEquals(8, a.menu.Page);
		assertEquals(2, main.getChildCount());
		Dialog ad=ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing() && !(ad instanceof AlertDialog));
	}

	@Test
	public void blackRestartsTheSongOrReturnsToTheSongList() {
		playSong();
		gameUI game=a.game;
		ArrayList<NoteData> notes=a.noteDataV;
		// An action with 0 ms ends at once. A third value of 1 restarts the song in the same game
		// with a freshly loaded note list; a value of 2 drops the game and returns to page 2.
		game.black.setAction(1, 0, 1);
		idleFor(20);
		assertSame(game, a.game);
		assertNotSame(notes, a.noteDataV);
		game.black.setAction(1, 0, 2);
		idleFor(20);
		assertNull(a.game);
		assertEquals(2, a.menu.Page);
		assertEquals(2, main.getChildCount());
	}

	@Test
	public void otherMessages() {
		a.mHD.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Sdcard was not found!", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// With no mounted storage, message 11 reaches getLocalList, which sends message 0 and so
		// shows the same toast.
		a.mHD.sendEmptyMessage(11);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Sdcard was not found!", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "music/7").mkdirs();
		a.mHD.sendEmptyMessage(11);
		shadowOf(Looper.getMainLooper()).idle();
		// Only directories under the music path are listed, and only by their names.
		assertArrayEquals(new String[]{"7"}, a.menu.localList);
		a.mHD.sendEmptyMessage(10);
		shadowOf(Looper.getMainLooper()).idle();
		// Message 10 releases the menu entirely.
		assertNull(a.menu);
	}
}
