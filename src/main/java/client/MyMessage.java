/*
 * Runs on its own thread, so the caller must start() it and the blocking HTTP exchange stays off
 * the UI thread. The activity learns the outcome only from the net_handler message, which is sent
 * whether the exchange succeeded or failed.
 */
package client;

import com.mg.touchmusic5_tw.CYActivity;
import com.mg.touchmusic5_tw.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts a JSON message to the server and hands the reply, null on failure, to net_handler as
 * what = CMD + 10.
 */
public class MyMessage extends Thread {
	private CYActivity mActivity;
	private JSONObject mJson;
	
	public MyMessage(CYActivity activity,JSONObject json){
		mActivity=activity;
		mJson=json;
	}
	
	@Override
	public void run(){
		String reply=null;
		try {
			// The endpoint is the server string resource. Writing to the output stream after
			// setDoOutput(true) makes the request a POST that carries the JSON as its body.
			HttpURLConnection conn=(HttpURLConnection)new URL(mActivity.getString(R.string.server)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			OutputStream out=conn.getOutputStream();
			out.write(mJson.toString().getBytes("UTF-8"));
			out.close();
			InputStream in=conn.getInputStream();
			reply=new String(in.readAllBytes(), "UTF-8");
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// optInt returns 0 when CMD is absent, so such a message arrives as what 10.
		mActivity.net_handler.obtainMessage(mJson.optInt("CMD")+10, reply).sendToTarget();
	}
}
