package org.briviro.plugin.device;

import com.a.device.DeviceScreen;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import lorlavik.zlsfy_r.R;

import org.briviro.core.AppManager;

/**
 * The emulated MIDP handset: its screen size and named properties come from raw/device.
 */
public class MIDPDevice implements DeviceScreen {
	private final Properties properties = new Properties();

	@Override
	public void onCreate() {
		try {
			InputStreamReader reader = new InputStreamReader(
					AppManager.getActivity().getResources().openRawResource(R.raw.device), "UTF-8");
			properties.load(reader);
			reader.close();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read raw/device.", e);
		}
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public String localize(String entry) {
		return properties.getProperty(entry, entry);
	}

	@Override
	public boolean hasFlag(String flag, boolean defaultFlag) {
		String value = properties.getProperty(flag);
		return value == null ? defaultFlag : Boolean.parseBoolean(value.trim());
	}

	@Override
	public int getInt(String param, int defaultInt) {
		String value = properties.getProperty(param);
		return value == null ? defaultInt : Integer.parseInt(value.trim());
	}

	@Override
	public int getWidth() {
		return getInt("width", 640);
	}

	@Override
	public int getHeight() {
		return getInt("height", 360);
	}

	@Override
	public String getName() {
		return properties.getProperty("name", "MIDPDevice");
	}

	/**
	 * The key code of soft key 1 (left) or 2 (right).
	 */
	public int getSoftKeyCode(int n) {
		return getInt("softKey" + n, 0);
	}
}
