package org.briviro.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.a.a.ui.Command;
import com.a.a.ui.DisplayManager;
import com.a.device.DeviceComponent;
import com.a.device.DeviceScreen;
import com.a.device.VirtualDevice;
import com.a.util.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.midlet.MIDlet;

import lorlavik.zlsfy_r.R;

import org.briviro.plugin.device.MIDPDevice;
import org.briviro.plugin.feature.AbstractOptionMenuItemFeature;

/**
 * Boots the J2ME layer: publishes the Activity, reads raw/globe (the MIDlet, the device, the
 * on-screen keys and the features with their configuration), creates the devices, loads the features and dispatches the
 * start message 47872. When no feature holds 47872 back, the MIDlet is launched. Then the
 * Activity's life cycle reaches the MIDlet, its keys go to the device (0xACFD), and its options menu
 * lists the shown Displayable's Commands and the option-menu features.
 */
public class BriviroActivity extends Activity implements MessageDispatcher.Handler {
	public static final String LOG_TAG = "Briviro";
	public static final int MSG_START = 47872;

	/** Kept statically, so that a new boot drops the features and the core of the one before. */
	private static final ArrayList<DeviceComponent> features = new ArrayList<DeviceComponent>();
	private static BriviroActivity booted;

	private String midletClass;
	private MIDlet midlet;
	private VirtualDevice virtualDevice;
	private final ArrayList<Object> menuEntries = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.init(this);
		// Input is dropped until launchMidlet starts the MIDlet.
		AppState.setRunning(false);
		// A recreated Activity takes the previous one's place on the bus, so the start message
		// reaches only this instance.
		if (booted != null)
			MessageDispatcher.unregister(booted);
		booted = this;
		// The features of an earlier boot are unregistered and destroyed before this boot loads
		// its own.
		dropFeatures();
		String deviceClass = null;
		String virtualDeviceClass = null;
		ArrayList<String> featureLines = new ArrayList<String>();
		try {
			InputStream in = getResources().openRawResource(R.raw.globe);
			String globe = ResourceUtils.readString(in, "UTF-8");
			in.close();
			for (String line : globe.split("\n")) {
				line = line.trim();
				int p = line.indexOf('=');
				// Blank lines, comment lines and lines without '=' are skipped; a repeated midlet,
				// device or virtualDevice key keeps its last value, while feature lines add up.
				if (line.startsWith("#") || p == -1)
					continue;
				String key = line.substring(0, p).trim();
				String value = line.substring(p + 1).trim();
				if (key.equals("midlet"))
					midletClass = value;
				else if (key.equals("device"))
					deviceClass = value;
				else if (key.equals("virtualDevice"))
					virtualDeviceClass = value;
				else if (key.equals("feature"))
					featureLines.add(value);
			}
			// Without a device line, or with a class that cannot be created, the boot fails here
			// with IllegalStateException.
			DeviceManager.device = (DeviceScreen) Class.forName(deviceClass).newInstance();
			DeviceManager.device.onCreate();
			if (virtualDeviceClass != null) {
				virtualDevice = (VirtualDevice) Class.forName(virtualDeviceClass).newInstance();
				virtualDevice.onCreate();
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot set up the device from raw/globe.", e);
		}
		// A feature line is "Name config"; without a space the feature gets null as its
		// configuration. A feature that cannot be loaded is logged and skipped, and the boot goes
		// on.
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
		// Registered after the features are loaded, so a feature that registered while loading
		// sees 47872 first and can consume it to hold back the launch.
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
		// The null check makes a second start message a no-op once a MIDlet exists.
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
		launchMidlet(midletClass);
	}

	public void launchMidlet(String className) {
		try {
			// A missing class shows a dialog whose only button quits; any other failure to create
			// the MIDlet ends the boot.
			midlet = (MIDlet) Class.forName(className).newInstance();
		} catch (ClassNotFoundException e) {
			Log.w(LOG_TAG, "No MIDlet " + className);
			ViewManager.showMessageDialog(AppManager.getAppName(), getString(R.string.no_midlet_found),
					getString(R.string.exit), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AppManager.quit();
						}
					});
			return;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create the MIDlet " + className, e);
		}
		// Set before startApp, so input sent during startApp is not dropped.
		AppState.setRunning(true);
		midlet.startApp();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Guarded so a MIDlet that has already destroyed itself is not paused.
		if (midlet != null && !midlet.isDestroyed()) {
			AppState.setRunning(false);
			midlet.pauseApp();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (midlet != null && !midlet.isDestroyed()) {
			AppState.setRunning(true);
			midlet.startApp();
			// Sent on every resume of a live MIDlet, but not on the first start, which goes
			// through launchMidlet.
			MessageDispatcher.dispatch(40965);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A key held down sends action 2 (repeat) from its second event on; the first event sends
		// 0 (press).
		return sendKey(keyCode, event.getRepeatCount() > 0 ? 2 : 0) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return sendKey(keyCode, 1) || super.onKeyUp(keyCode, event);
	}

	/**
	 * Sends a key the handset has to the device; the menu key still opens the options menu.
	 */
	private boolean sendKey(int androidKey, int action) {
		// Assumes the device from raw/globe is a MIDPDevice; any other DeviceScreen class throws
		// ClassCastException here.
		int code = ((MIDPDevice) DeviceManager.device).toKeyCode(androidKey);
		if (code == 0)
			return false;
		MessageDispatcher.sendMessage(MessageDispatcher.obtainMessage(DeviceScreen.MSG_DEVICE_KEY_EVENT, null,
				action, code));
		// The menu key is sent as soft key 1 and still left unconsumed, so the system also opens
		// the options menu.
		return androidKey != KeyEvent.KEYCODE_MENU;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilt every time it opens, so it follows the Commands and features at that moment.
		// Each item id is the entry's index in menuEntries.
		menu.clear();
		menuEntries.clear();
		menuEntries.addAll(CommandManager.getCommands());
		for (DeviceComponent feature : features) {
			if (feature instanceof AbstractOptionMenuItemFeature)
				menuEntries.add(feature);
		}
		for (int i = 0; i < menuEntries.size(); i++) {
			Object entry = menuEntries.get(i);
			menu.add(Menu.NONE, i, i, entry instanceof Command ? ((Command) entry).getLabel()
					: ((AbstractOptionMenuItemFeature) entry).getTitle());
		}
		// Returning false keeps the menu closed when nothing is there to list.
		return menu.size() > 0;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The id is the index that onPrepareOptionsMenu gave this entry.
		Object entry = menuEntries.get(item.getItemId());
		if (entry instanceof Command)
			DisplayManager.INSTANCE.dispatchCommand((Command) entry);
		else
			((AbstractOptionMenuItemFeature) entry).openUrl();
		return true;
	}

	@Override
	protected void onDestroy() {
		// Unregistered first, so no queued message reaches this Activity while it is torn down.
		MessageDispatcher.unregister(this);
		if (midlet != null && !midlet.isDestroyed()) {
			AppState.setRunning(false);
			midlet.destroyApp(true);
		}
		dropFeatures();
		// The device is destroyed after the features that use it.
		DeviceManager.device.onDestroy();
		if (virtualDevice != null)
			virtualDevice.onDestroy();
		super.onDestroy();
	}
}
