package com.mg.touchmusic5_tw;

/**
 * One note of a chart: its time in ms (with the CPU offset) and its lane.
 */
public class NoteData {
	public int time;
	public int lane;
	
	public NoteData(int time,int lane){
		this.time=time;
		this.lane=lane;
	}
}
