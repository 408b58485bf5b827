package com.menu;

import android.os.Environment;

import com.angle.AngleUI;
import com.mg.touchmusic5_tw.CYActivity;

import java.io.File;
import java.io.FileFilter;

/**
 * The menu's pages; the song dialog holds the song to play.
 */
public class MenuUI extends AngleUI {
	public int Page;
	public SongDialog Dlg_Song=new SongDialog();
	// The song folders on the sdcard.
	public String[] localList;
	CYActivity mActivity;
	
	public MenuUI(CYActivity activity){
		mActivity=activity;
		Load(1);
	}
	
	public void Load(int page){
		Page=page;
	}
	
	// Moves to page and shows the game after time ms.
	public void stopLoading(int time,int page){
		Load(page);
		mActivity.mHD.sendEmptyMessageDelayed(3, time);
	}
	
	public void getLocalList(){
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			mActivity.mHD.sendEmptyMessage(0);
			return;
		}
		File[] dirs=new File(Environment.getExternalStorageDirectory(), mActivity.assetsMusicPath).listFiles(new FileFilter(){
			public boolean accept(File f){
				return f.isDirectory();
			}
		});
		localList=new String[dirs==null?0:dirs.length];
		for(int i=0;i<localList.length;i++)
			localList[i]=dirs[i].getName();
	}
	
	public void release(){
		localList=null;
		Dlg_Song.mSongMessage=null;
	}
	
	public static class SongDialog {
		public SongMessage mSongMessage;
	}
}
