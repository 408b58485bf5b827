/*
 * Tests the startup notice and the series list against a local GameServer, which serves JSON files
 * from a temporary folder. start() writes the two replies, starts the server and marks a Wi-Fi
 * network as connected before building the activity, so the replies exist before any request is
 * made. The notice and the series list that message 21 requests appear as alert dialogs, which
 * nextDialog waits for.
 */
package com.mg.touchmusic5_tw;

import static com.mg.touchmusic5_tw.AppTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
	@Rule
	public TemporaryFolder dir=new TemporaryFolder();
	HttpServer server;

	// Serves the replies from the server setting's port, then starts the app.
	CYActivity start(String notice, String series) throws Exception {
		Files.writeString(new File(dir.getRoot(), "1.json").toPath(), notice);
		Files.writeString(new File(dir.getRoot(), "100.json").toPath(), series);
		Application app=RuntimeEnvironment.getApplication();
		// The port comes from the app's server string, so the app's requests reach this server.
		server=GameServer.start(dir.getRoot(), Uri.parse(app.getString(R.string.server)).getPort());
		shadowOf((ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		return Robolectric.buildActivity(CYActivity.class).setup().get();
	}

	@After
	public void stop() {
		if(server!=null)
			server.stop(0);
	}

	static AlertDialog nextDialog(AlertDialog last) throws Exception {
		// The check is by identity, so null waits for the first alert dialog and a given dialog
		// waits for a newer one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog()!=last);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void startNoticeOffersItsUrlOrJustOk() throws Exception {
		CYActivity a=start("{\"Notice\":\"New songs\",\"Url\":\"http://localhost/up\"}", "[]");
		AlertDialog dlg=nextDialog(null);
		assertEquals("New songs", shadowOf(dlg).getMessage());
		// A notice that has a Url offers it on the positive button, which starts a view intent for
		// that Url and closes the dialog.
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !dlg.isShowing());
		Intent i=shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://localhost/up", i.getDataString());
		// The server is stopped before the second start so that the same port can be bound again.
		stop();
		a=start("{\"Notice\":\"Hello\"}", "[]");
		AlertDialog ok=nextDialog(dlg);
		assertEquals("Hello", shadowOf(ok).getTitle());
		// Without a Url the notice text becomes the title, and no negative button is shown.
		assertFalse(ok.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
	}

	@Test
	public void seriesListIsShownClickedAndCached() throws Exception {
		CYActivity a=start("{}", "[{\"Name\":\"S1\",\"Url\":\"http://localhost/s1\"}]");
		a.mHD.sendEmptyMessage(21);
		// Shown only while the progress dialog is, which it then closes.
		AlertDialog list=nextDialog(null);
		assertFalse(a.progress_series.isShowing());
		ListView view=(ListView)shadowOf(list).getView();
		assertEquals("S1", view.getAdapter().getItem(0));
		// Clicking a row starts a view intent for that series' Url.
		view.performItemClick(null, 0, 0);
		assertEquals("http://localhost/s1", shadowOf(a).getNextStartedActivity().getDataString());
		stop();
		// The server is down now, yet the list still shows S1, so it comes from the reply kept
		// earlier.
		a.mHD.sendEmptyMessage(21);
		list=nextDialog(list);
		assertEquals("S1", ((ListView)shadowOf(list).getView()).getAdapter().getItem(0));
	}

	@Test
	public void seriesErrors() throws Exception {
		CYActivity a=start("{}", "[]");
		a.mHD.sendEmptyMessage(21);
		AlertDialog list=nextDialog(null);
		// An empty series array still yields one placeholder row.
		assertEquals("....", ((ListView)shadowOf(list).getView()).getAdapter().getItem(0));
		stop();
		a.mHD.sendEmptyMessage(21);
		// The first request got an empty list, so nothing was kept. With the network up but the
		// server gone, the failure shows netError_4.
		waitFor(() -> a.getString(R.string.netError_4).equals(ShadowToast.getTextOfLatestToast()));
		shadowOf((ConnectivityManager)a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		a.mHD.sendEmptyMessage(21);
		// With no active network, message 21 shows netError_1 instead.
		waitFor(() -> a.getString(R.string.netError_1).equals(ShadowToast.getTextOfLatestToast()));
	}
}
