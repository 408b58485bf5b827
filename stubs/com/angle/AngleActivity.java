// Stand-in for the Angle 2D OpenGL engine's activity (a renderer, not rebuilt here).
package com.angle;

import android.app.Activity;
import android.os.Bundle;

public class AngleActivity extends Activity{
	public AngleSurfaceView mGLSurfaceView;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mGLSurfaceView=new AngleSurfaceView(this);
	}

	// Makes ui the one the frame loop steps, draws and hands touches to.
	public void setUI(AngleUI ui){
		mGLSurfaceView.mUI=ui;
		ui.onActivate();
	}
}
