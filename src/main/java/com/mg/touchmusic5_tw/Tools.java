package com.mg.touchmusic5_tw;

public class Tools {
	// The view's size in px on a 320x512 layout, and px per layout unit.
	public static int VW, VH;
	public static float SCREENBI;
}
