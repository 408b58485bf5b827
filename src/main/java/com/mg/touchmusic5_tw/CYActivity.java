/*
 * Hosts the game. On creation it probes the CPU to choose a music player and a note timing offset,
 * and scales a virtual screen with a 320:512 ratio to the display width. It then builds the GL
 * view, menu, exit dialog and ads, and sends a version message when online. mHD switches between
 * the menu and game UIs on numeric codes, and net_handler handles replies for the series list and
 * server notices. loadNote() fills speed, acc and noteDataV from a chart XML, and the lifecycle
 * and key handlers pause the game or the menu music, gated by isActive.
 */
package com.mg.touchmusic5_tw;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import client.MyMessage;

import com.angle.AngleActivity;
import com.angle.AngleUI;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.menu.MenuUI;
import com.menu.SongMessage;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

import xml.Sax_Note;
import xml.Sprite;

public class CYActivity extends AngleActivity implements AdListener{
	/**
	 * Cleared when the user confirms exit or the activity is destroyed. While false, onPause()
	 * pauses nothing, Back falls through to the default handling and net_handler ignores replies.
	 */
	public static boolean isActive;
	public int versionCode;
	/**
	 * Rows read from the chart by loadNote(); column 2 of speed and column 3 of acc get the device
	 * timing offset added.
	 */
	int[][] speed;
	static float[][] acc;
	float speedOri;
	
	public gameUI game;
	public MenuUI menu;
	
	AlertDialog exitDlg;
	ArrayList<NoteData> noteDataV;
	public MPlayer Music;
	private int CPU_COUNT;
	private int CPU_MAXHZ;
	public Zhen zhenDong;
	public AudioManager mAudioManager;
	ViewGroup main;
	
	public final String assetsMusicPath="music";
	

	
	private InterstitialAd interAD;

	private AdView adView;
	RelativeLayout.LayoutParams lp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CPU_COUNT = getNumCores();//检查cpu是否多核心 CPU_COUNT>1为多核
		if(CPU_COUNT<=1){
			// Only single-core devices read the maximum frequency. The file holds kHz, so
			// "1200000" becomes a CPU_MAXHZ of 1200; an empty result leaves it 0.
			String maxString= getMaxCpuFreq();
			if (maxString.length()>0) {
				CPU_MAXHZ= Integer.parseInt(maxString)/1000;
            }
		}
		mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		isActive=true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int SH=dm.heightPixels;
		Tools.VW=dm.widthPixels;
		// The height keeps the 320:512 ratio of the width and is centred vertically: a 720×1280
		// display gives VH 1152, OY 64 and SCREENBI 2.25.
		Tools.VH=Tools.VW*512/320;
		AngleUI.OX = Tools.VW/ 2;
		AngleUI.OY = (SH-Tools.VH) / 2;
		Tools.SCREENBI=Tools.VW/320f;
		// Multi-core devices get a threaded ATPlayer and single-core ones above 1000 MHz an
		// ATPlayer built with false. The rest, including devices whose frequency could not be
		// read, get SoundClass.
		if(CPU_COUNT>1){
			Music=new ATPlayer(new Audio(),true);
		}else{
			if(CPU_MAXHZ>1000){
				Music=new ATPlayer(new Audio(),false);
			}else{
				Music=new SoundClass();
			}
		}
		zhenDong=new Zhen(this, 241);
		setContentView(R.layout.main);
		
		main = findViewById(R.id.main);
		
		// Index 0 keeps the GL view beneath the banner that is added later.
		main.addView(mGLSurfaceView, 0);
		menu=new MenuUI(this);
		setUI(menu);
		mGLSurfaceView.onWindowFocusChanged(true);
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionCode=pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// The version message is built only when a network is active; versionCode stays 0 if the
		// package lookup failed.
		if (isNetworkAvailable()) {
			JSONObject JsonStart=new JSONObject();
			try {
				JsonStart.put("CMD", 1);
				JsonStart.put("Language", "5th_tw");
				JsonStart.put("VERSIONCODE", versionCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new MyMessage(this, JsonStart).start();
		}

		String[] tempS=getResources().getStringArray(R.array.exitText);
		// Confirming clears isActive before finish(), so the following onPause() leaves the game
		// and music alone. The negative button only dismisses the dialog.
		exitDlg=new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon_d).setTitle(getText(R.string.prompt))
				.setPositiveButton(tempS[0], new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						isActive=false;
						finish();
					}
				})
				.setNegativeButton(tempS[1], new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
				.create();
		
		/*申请广告*/
		adView = new AdView(this, AdSize.BANNER, "YOUR_BANNER_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
        lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The banner sits at the bottom. mHD removes it when a game starts and re-adds it with
		// these same params on return to the menu.
		main.addView(adView,lp);
		
		// Created without loading; case 20 in mHD requests the ad and onReceiveAd() shows it.
		interAD = new InterstitialAd(this, "YOUR_INTERSTITIAL_AD_UNIT_ID");
        interAD.setAdListener(this);
	}
	
	//Pause
	@Override
	public void onPause() {
		// In a game, the game is flagged as having lost the screen and paused; on the menu only
		// the music pauses.
		if(isActive){
			if(game!=null){
				game.isLostScreen=true;
				game.Pause();
			}else{
				Music.pause();
			}
		}
		super.onPause();
	}
	
	@Override
	public void onResume() {
		mGLSurfaceView.onWindowFocusChanged(true);
		// Only menu music resumes here; a paused game stays paused.
		if(game==null){
			if(Music.isPaused())
				Music.play();
		}
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		isActive=false;
		interAD.stopLoading();
		adView.destroy();
		super.onDestroy();
		// Ends the whole process after the superclass teardown.
		System.exit(0);
	}
	
	public boolean onKeyDown(int keyCode,KeyEvent msg) {
		boolean consumed=true;
		switch(keyCode){
			// Both branches set the same message; in a game the game is paused before the dialog
			// shows.
			case KeyEvent.KEYCODE_BACK: {
				if(isActive){
					if(game!=null){
						game.isLostScreen=true;
						game.Pause();
						exitDlg.setMessage(getText(R.string.exit_1));
					}else{
						exitDlg.setMessage(getText(R.string.exit_1));
					}
					exitDlg.show();
				}else{
					// Only when leaving: super would finish the activity on key-up, past the dialog.
					consumed=super.onKeyDown(keyCode, msg);
				}
			}
			break;
			// Volume keys also pause a running game before changing the music stream volume with
			// the system volume UI.
			case KeyEvent.KEYCODE_VOLUME_UP:{
				if(game!=null){
					game.isLostScreen=true;
					game.Pause();
				}
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			}
			break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:{
				if(game!=null){
					game.isLostScreen=true;
					game.Pause();
				}
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI); 
			}
			break;
            // Consumed with no action: consumed stays true.
            case KeyEvent.KEYCODE_MENU:
            	
            break;
            default:consumed=super.onKeyDown(keyCode, msg);
            break;
		}
		return consumed;
	}
	
	public void release(){
		if(menu!=null){
			menu.release();
			menu=null;
		}
		if(game!=null){
			game=null;
		}
		// Also closes the player, through releaseSong().
		releaseSong();
		if(Sprite.mSpriteSynArray!=null)
			Sprite.mSpriteSynArray=null;
	}
	
	public void loadNote(SongMessage sm){
		SAXParser parser = null;
		try {
			parser = SAXParserFactory.newInstance().newSAXParser();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		}
		Sax_Note handler;
		// Devices chosen for ATPlayer get 10 and slower ones get 80. The same offset goes to the
		// parser and is added to every speed and acc timing column, so 1000 in speed column 2
		// becomes 1010 or 1080.
		int offset1=10;
		int offset2=80;
		if(CPU_COUNT>1 || CPU_MAXHZ > 1000){
			handler=new Sax_Note(offset1);
		}else{
			handler=new Sax_Note(offset2);
		}
		// Only charts from the assets (musicFrom 1) are parsed here, from
		// music/<id>/<selectedDiff>.xml.
		if(sm.musicFrom==1){
			try {
				InputStream stream=getAssets().open(assetsMusicPath+"/"+sm.id+"/"+sm.selectedDiff+".xml");
				parser.parse(stream, handler);
				stream.close();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		speed=(int[][])handler.getData("speed");
		acc=(float[][])handler.getData("acc");
		if(CPU_COUNT>1 || CPU_MAXHZ > 1000){
			int i=0;
			for(i=0; i<speed.length; i++)
				speed[i][2]+=offset1;
			for(i=0;i<acc.length;i++)
				acc[i][3]+=offset1;
		}else{
			int i=0;
			for(i=0; i<speed.length; i++)
				speed[i][2]+=offset2;
			for(i=0;i<acc.length;i++)
				acc[i][3]+=offset2;
		}
		// The first speed row is set back to 0 after the offset loop, so only the later rows stay
		// shifted.
		speed[0][2]=0;
		speedOri=70f/11f;
		noteDataV=handler.getNoteDataV();
	}

	private void releaseSong(){
		speed=null;
		acc=null;
		if(noteDataV!=null)
			noteDataV.clear();
		if(Music!=null){
			Music.close();
		}
	}
	
	/**
	 * Counts the entries under /sys/devices/system/cpu named cpu plus one digit. Any exception,
	 * including a missing directory whose listFiles() gives null, yields 1.
	 */
	private int getNumCores() {  
		int cores;
	    try {  
	        File dir = new File("/sys/devices/system/cpu/");  
	        class CpuFilter implements FileFilter {  
	            public boolean accept(File pathname) {
	                if (Pattern.matches("cpu[0-9]", pathname.getName()))  
	                    return true;  
	                return false;  
	            }  
	        }  
	        File[] files = dir.listFiles(new CpuFilter());  
			cores = files.length;
	        return cores;  
	    } catch (Exception e) {  
	        cores = 1;
	    }
	    return cores;
	}
	
	/**
	 * Runs cat on cpu0's cpuinfo_max_freq and gathers its output in 24-byte reads; trim() drops
	 * the trailing whitespace. Returns an empty string if starting or reading the command throws
	 * IOException.
	 */
	private String getMaxCpuFreq() {  
	    String result = "";
	    ProcessBuilder cmd;
	    try {  
	        String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
	        cmd = new ProcessBuilder(args);
	        Process process = cmd.start();
	        InputStream in = process.getInputStream();
	        byte[] re = new byte[24];
	        while(in.read(re) != -1){
	            result = result + new String(re);
	        }
	        in.close();
	    } catch (IOException ex) {
	        ex.printStackTrace();
	    }
	    return result.trim();
	}
	
	public void onDismissScreen(Ad ad) {
	}

	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
	}

	public void onLeaveApplication(Ad ad) {
	}

	public void onPresentScreen(Ad ad) {
	}

	/**
	 * The interstitial shows only while the menu is on page 8, the page that case 20 in mHD opens
	 * just before requesting the ad.
	 */
	public void onReceiveAd(Ad ad) {
		if ((ad == interAD) && menu!=null && menu.Page==8) {
			interAD.show();
		}
	}

	//检测网络可用时真
	public boolean isNetworkAvailable() {
		boolean isAvailable=false;
		ConnectivityManager cm=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		if (cm!=null) {
			NetworkInfo ni=cm.getActiveNetworkInfo();
			if (ni!=null && ni.isAvailable()) {
				isAvailable=true;
			}
		}
		return isAvailable;
	}
	
	/**
	 * Dispatches UI switches by what: 0 shows the missing-sdcard toast and 1 starts a game for the
	 * song chosen in the menu. 2 and 20 return to the menu at page 2 or 8, and 3 shows the game.
	 * 10 releases everything, 11 refreshes the local list and 21 shows the series list.
	 */
	public Handler mHD=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				Toast.makeText(CYActivity.this, "Sdcard was not found!", Toast.LENGTH_LONG).show();
			}else if(msg.what==1){
				loadNote(menu.Dlg_Song.mSongMessage);
				// Reuses an existing gameUI; the banner is removed while playing.
				if(game==null)
					game=new gameUI(CYActivity.this, menu);
				menu.stopLoading(500, 4);
				main.removeView(adView);
			}else if(msg.what==2){
				if(menu!=null){
					menu.Load(2);
					setUI(menu);
				}
				// Clearing game brings back the menu handling in onPause(), onResume() and
				// onKeyDown(); the banner returns with the saved params.
				game=null;
				main.addView(adView,lp);
			}else if(msg.what==3){
				setUI(game);
			}else if(msg.what==10){
				release();
			}else if(msg.what==11){
				if(menu!=null){
					menu.getLocalList();
				}
			}else if(msg.what==20){
				if(menu!=null){
					menu.Load(8);
					setUI(menu);
				}
				game=null;
				main.addView(adView,lp);
				interAD.loadAd(new AdRequest());
			}else if(msg.what==21){
				// The list is fetched once and cached in names and urls; later requests reuse it.
				if(names==null || urls==null)
					Series();
				else
					CreateSeriesAlert(null);
			}
		}
	};
	
	ProgressDialog progress_series;
	
	/**
	 * Shows a cancelable progress dialog and hands a CMD 100 request to MyMessage. Case 110 in
	 * net_handler acts only while that dialog still shows, so a reply that arrives after a cancel
	 * is dropped.
	 */
	private void Series() {
		if(!isNetworkAvailable())
			Toast.makeText(this, R.string.netError_1, Toast.LENGTH_SHORT).show();
		else{
			progress_series=ProgressDialog.show(this, null, getText(R.string.progress_title), true, true, null);
			progress_series.setIcon(R.drawable.icon_d);
			JSONObject tempJO=new JSONObject();
			try {
				tempJO.put("CMD", 100);
				tempJO.put("Language", "5th_tw");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new MyMessage(this, tempJO).start();
		}
    }
	
	public Handler net_handler=new Handler(){
		public void handleMessage(Message msg) {
			if(isActive){
				if(msg.what==110){
			    	if(progress_series!=null && progress_series.isShowing()){
			    		// A null payload shows the network error toast instead; the progress
			    		// dialog is dismissed either way.
			    		if(msg.obj!=null)
			    			CreateSeriesAlert((String)msg.obj);
			    		else
			    			Toast.makeText(CYActivity.this, R.string.netError_4, Toast.LENGTH_SHORT).show();
			    		progress_series.dismiss();
			    	}
				}else if(msg.what==11){
					// Notices are shown only on the menu. The payload is JSON such as
					// {"Notice":..., "Url":...}, and either key is optional.
					if(game==null && msg.obj!=null){
						String notice=null;
						String[] tempStrs={"Notice","Url"};
						JSONObject tempjs=null;
						try {
							tempjs=new JSONObject((String)msg.obj);
							if(!tempjs.isNull(tempStrs[0]))
				    			notice=tempjs.getString(tempStrs[0]);
				    		if(!tempjs.isNull(tempStrs[1]))
				    			updateUrl=tempjs.getString(tempStrs[1]);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(notice!=null){
							// With a Url the dialog offers Update, which opens the Url in a
							// viewer, and Cancel. Both clear updateUrl, so a later notice without
							// a Url gets the single-button form.
							if(updateUrl!=null){
								String[] tempS={"Update","Cancel","Prompt"};
								AlertDialog messDlg=new AlertDialog.Builder(CYActivity.this)
										.setIcon(R.drawable.icon_d).setTitle(tempS[2])
										.setMessage(notice)
										.setPositiveButton(tempS[0], new DialogInterface.OnClickListener(){
											public void onClick(DialogInterface dialog, int which) {
												startActivity(new Intent(Intent.ACTION_VIEW,
									    				Uri.parse(updateUrl)));
												updateUrl=null;
											}
										})
										.setNegativeButton(tempS[1], new DialogInterface.OnClickListener(){
											public void onClick(DialogInterface dialog, int which) {
												updateUrl=null;
											}
										})
										.create();
								messDlg.show();
							}else{
								// Without a Url the notice text becomes the title of an OK-only
								// dialog.
								String[] tempS={"OK"};
								AlertDialog messDlg=new AlertDialog.Builder(CYActivity.this)
										.setIcon(R.drawable.icon_d).setTitle(notice)
										.setPositiveButton(tempS[0], new DialogInterface.OnClickListener(){
											public void onClick(DialogInterface dialog, int which) {
											}
										})
										.create();
								messDlg.show();
							}
						}
					}
				}
			}
		};
	};
	
	String[] names;
	String[] urls;
	String updateUrl;
	/**
	 * Parses a JSON array of {Name, Url} objects into names and urls, which clicks on the list
	 * open as Urls. A null or empty array keeps the cached lists, and with none cached a single
	 * "...." placeholder is shown.
	 */
	private void CreateSeriesAlert(String jsonStr) {
		if(jsonStr!=null){
			try {
				JSONArray tempJA=new JSONArray(jsonStr);
				if(tempJA.length()>0){
					String[] tags={"Name","Url"};
					names=new String[tempJA.length()];
					urls=new String[tempJA.length()];
					JSONObject tempJO;
					for(int i=tempJA.length()-1; i>=0; i--){
						tempJO=tempJA.getJSONObject(i);
						names[i]=tempJO.getString(tags[0]);
						urls[i]=tempJO.getString(tags[1]);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ListView list=new ListView(this);
		if(names!=null && urls!=null){
			list.setAdapter(new ArrayAdapter<String>(
					this,
					android.R.layout.simple_expandable_list_item_1,
					names));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	    			startActivity(new Intent(Intent.ACTION_VIEW,
	    				Uri.parse(urls[position])));
	    		};
	    	});
		}else{
			list.setAdapter(new ArrayAdapter<String>(
					this,
					android.R.layout.simple_expandable_list_item_1,
					new String[]{"...."}));
		}
		AlertDialog dialog=new AlertDialog.Builder(this)
				.setView(list)
				.setIcon(R.drawable.icon_d)
				.create();
		dialog.show();
    }
	
}
