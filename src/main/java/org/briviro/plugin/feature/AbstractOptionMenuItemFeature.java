package org.briviro.plugin.feature;

import com.a.device.DeviceComponent;
import com.a.util.Configuration;

/**
 * A feature shown as an item of the Activity's options menu; choosing it calls openUrl().
 */
public abstract class AbstractOptionMenuItemFeature implements DeviceComponent {

	private Configuration config;
	private String title;

	@Override
	public void init(String configuration) {
		config = new Configuration(configuration);
	}

	/**
	 * config is null until init runs, so calling getValue before init throws a
	 * NullPointerException.
	 */
	public String getValue(String key) {
		return config.getValue(key);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String getName() {
		return getClass().getSimpleName();
	}

	public abstract void openUrl();
}
