/*
 * Declares a screen that reports its size and name, looks up localized text, flags and integers
 * with caller-given defaults, and exposes three message codes.
 */
package com.a.device;

public interface DeviceScreen {
	public String localize(String entry);

	public boolean hasFlag(String flag, boolean defaultFlag);

	public int getInt(String param, int defaultInt);

	public int getWidth();

	public int getHeight();

	public String getName();

	public void onCreate();

	public void onDestroy();

	public static final int MSG_DEVICE_KEY_EVENT = 0xACFD;
	public static final int MSG_DEVICE_TOUCH_EVENT = 0xACFE;
	public static final int MSG_DEVICE_REQUEST_REFRESH = 0xACFF;
}
