package org.briviro.core;

import com.a.device.DeviceScreen;

/**
 * Holds the device that BriviroActivity creates from the class that raw/globe names.
 */
public final class DeviceManager {
	/**
	 * Null until BriviroActivity.onCreate reads raw/globe; each boot replaces it.
	 */
	public static DeviceScreen device;

	private DeviceManager() {
	}
}
