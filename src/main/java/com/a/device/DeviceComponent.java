package com.a.device;

/**
 * A device part with a settable name that is told when it is destroyed.
 */
public interface DeviceComponent {

	public void setName(String name);

	public String getName();

	public void onDestroy();
}
