package com.mg.touchmusic5_tw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	@Test
	public void startsWithMenu() {
		CYActivity a=Robolectric.buildActivity(CYActivity.class).setup().get();
		ViewGroup main=a.findViewById(R.id.main);
		assertSame(a.mGLSurfaceView, main.getChildAt(0));
		assertEquals(2, main.getChildCount());
		assertTrue(a.Music instanceof ATPlayer);
	}
}
