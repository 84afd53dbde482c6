package org.briviro.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.a.device.DeviceComponent;
import com.a.device.DeviceScreen;
import com.a.util.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.midlet.MIDlet;

import lorlavik.zlsfy_r.R;

import org.briviro.plugin.feature.AbstractOptionMenuItemFeature;

/**
 * Boots the J2ME layer: publishes the Activity, reads raw/globe (the MIDlet, the device and the
 * features with their configuration), creates the device, loads the features and dispatches the
 * start message 47872. When no feature holds 47872 back, the MIDlet is launched.
 */
public class BriviroActivity extends Activity implements MessageDispatcher.Handler {
	public static final String LOG_TAG = "Briviro";
	public static final int MSG_START = 47872;

	/** Kept statically, so that a new boot drops the features and the core of the one before. */
	private static final ArrayList<DeviceComponent> features = new ArrayList<DeviceComponent>();
	private static BriviroActivity booted;

	private String midletClass;
	private MIDlet midlet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.init(this);
		if (booted != null)
			MessageDispatcher.unregister(booted);
		booted = this;
		dropFeatures();
		String deviceClass = null;
		ArrayList<String> featureLines = new ArrayList<String>();
		try {
			InputStream in = getResources().openRawResource(R.raw.globe);
			String globe = ResourceUtils.readString(in, "UTF-8");
			in.close();
			for (String line : globe.split("\n")) {
				line = line.trim();
				int p = line.indexOf('=');
				if (line.startsWith("#") || p == -1)
					continue;
				String key = line.substring(0, p).trim();
				String value = line.substring(p + 1).trim();
				if (key.equals("midlet"))
					midletClass = value;
				else if (key.equals("device"))
					deviceClass = value;
				else if (key.equals("feature"))
					featureLines.add(value);
			}
			DeviceManager.device = (DeviceScreen) Class.forName(deviceClass).newInstance();
			DeviceManager.device.onCreate();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot set up the device from raw/globe.", e);
		}
		for (String line : featureLines) {
			int p = line.indexOf(' ');
			String name = p == -1 ? line : line.substring(0, p);
			try {
				DeviceComponent feature = (DeviceComponent) Class.forName(
						"org.briviro.plugin.feature." + name).newInstance();
				feature.init(p == -1 ? null : line.substring(p + 1).trim());
				features.add(feature);
			} catch (Exception e) {
				Log.w(LOG_TAG, "Feature " + name + " not loaded.", e);
			}
		}
		MessageDispatcher.register(this);
		MessageDispatcher.dispatch(MSG_START);
	}

	private static void dropFeatures() {
		for (DeviceComponent feature : features) {
			if (feature instanceof MessageDispatcher.Handler)
				MessageDispatcher.unregister((MessageDispatcher.Handler) feature);
			feature.onDestroy();
		}
		features.clear();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_START && midlet == null) {
			launchMidlet();
			return true;
		}
		return false;
	}

	/**
	 * Creates the MIDlet that raw/globe names and starts it. The start message calls this once no
	 * feature holds it back; tests and tries call it directly to begin behind the checks.
	 */
	public void launchMidlet() {
		try {
			midlet = (MIDlet) Class.forName(midletClass).newInstance();
		} catch (ClassNotFoundException e) {
			Log.w(LOG_TAG, "No MIDlet " + midletClass);
			ViewManager.showMessageDialog(AppManager.getAppName(), getString(R.string.no_midlet_found),
					getString(R.string.exit), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AppManager.quit();
						}
					});
			return;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create the MIDlet " + midletClass, e);
		}
		AppState.setRunning(true);
		midlet.dz();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		for (DeviceComponent feature : features) {
			if (feature instanceof AbstractOptionMenuItemFeature)
				menu.add(((AbstractOptionMenuItemFeature) feature).getTitle());
		}
		return menu.size() > 0;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		for (DeviceComponent feature : features) {
			if (feature instanceof AbstractOptionMenuItemFeature
					&& ((AbstractOptionMenuItemFeature) feature).getTitle().equals(item.getTitle())) {
				((AbstractOptionMenuItemFeature) feature).openUrl();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		MessageDispatcher.unregister(this);
		if (midlet != null && !midlet.isDestroyed()) {
			AppState.setRunning(false);
			midlet.destroyApp(true);
		}
		dropFeatures();
		DeviceManager.device.onDestroy();
		super.onDestroy();
	}
}
