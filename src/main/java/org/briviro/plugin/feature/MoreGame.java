/*
 * Option-menu item, titled from the more_game string, that opens the URL read from its
 * configuration in the browser.
 */
package org.briviro.plugin.feature;

import lorlavik.zlsfy_r.R;

import org.briviro.core.AppManager;

public class MoreGame extends AbstractOptionMenuItemFeature {
	
	private String url;

	@Override
	public void onDestroy() {

	}

	@Override
	public void openUrl() {
		if(url != null)
			AppManager.browse(url);
	}
	@Override
	public void init(String configuration){
		super.init(configuration);
		// A configuration without a URL key leaves url null, so openUrl then does nothing.
		String url = getValue("URL");
		if(url != null)	
			this.url = url;
		
		setTitle(AppManager.getString(R.string.more_game));
	}
	
}
