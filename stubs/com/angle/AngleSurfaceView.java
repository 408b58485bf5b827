// Stand-in for the Angle engine's GL surface: a plain View whose frame loop, on the main looper,
// steps and draws the current UI (with no GL) and hands it touches.
package com.angle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public class AngleSurfaceView extends View{
	public AngleTextureEngine mTextureEngine=new AngleTextureEngine();
	AngleUI mUI;
	private long lastTime=SystemClock.uptimeMillis();
	private final Handler handler=new Handler(Looper.getMainLooper());
	private final Runnable frame=new Runnable(){
		public void run(){
			long now=SystemClock.uptimeMillis();
			if(mUI!=null){
				mUI.step((now-lastTime)/1000f);
				mUI.draw(null);
			}
			lastTime=now;
			handler.postDelayed(this, 16);
		}
	};

	public AngleSurfaceView(Context context){
		super(context);
		handler.post(frame);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		return mUI!=null && mUI.onTouchEvent(event);
	}
}
