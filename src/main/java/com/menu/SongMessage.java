package com.menu;

/**
 * The song chosen in the menu: its folder id, difficulty (chart <diff>.xml) and source (1 assets).
 */
public class SongMessage {
	public int id;
	public int selectedDiff;
	public int musicFrom;
}
