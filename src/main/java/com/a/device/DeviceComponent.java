package com.a.device;

/**
 * A device part (a feature) set up from its configuration string and told when it is destroyed.
 */
public interface DeviceComponent {

	public void init(String configuration);

	public String getName();

	public void onDestroy();
}
