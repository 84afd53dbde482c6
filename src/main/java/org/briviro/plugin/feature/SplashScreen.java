/*
 * Shows a sequence of full-screen logo images before the app starts, each for its configured
 * number of seconds. init builds one view per LOGO entry, paired by index with DURATION and
 * optional hex BACKGROUND entries. On MSG_START, handleMessage schedules each splash at the
 * running sum of the earlier durations, then schedules itself after the last one so that MSG_START
 * is dispatched again. It unregisters first, so that second MSG_START passes to the other
 * handlers.
 */
package org.briviro.plugin.feature;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.util.Configuration;
import com.a.util.ResourceUtils;
import com.a.device.DeviceComponent;

import java.io.IOException;
import java.util.TimerTask;

import org.briviro.core.AppManager;
import org.briviro.core.BitmapUtils;
import org.briviro.core.BriviroActivity;
import org.briviro.core.MessageDispatcher;
import org.briviro.core.ViewManager;

public class SplashScreen extends TimerTask implements DeviceComponent, MessageDispatcher.Handler {
	
	private ImageSplash[] splashes;
	
	@Override
	public boolean handleMessage(Message aMsg) {
		if(aMsg.what == BriviroActivity.MSG_START){
			// Example: durations of 3 and 12 seconds show splash 0 at 0 ms and splash 1 at 3000
			// ms, and run this task at 15000 ms.
			int delay = 0;
			for(ImageSplash splash : splashes){
				AppManager.getTimer().schedule(splash, delay);
				delay += splash.delay;
			}
			AppManager.getTimer().schedule(this, delay);
			MessageDispatcher.unregister(this);
			return true;
		}
		return false;
	}

	@Override
	public void init(String configuration) {
		Configuration config = new Configuration(configuration);
		String[] logos = config.getValue("LOGO").split(";");
		String[] durations = config.getValue("DURATION").split(";");
		
		int[] bgColors = null;
		String bgString = config.getValue("BACKGROUND");
		if(bgString != null){
			String[] bgs = bgString.split(";");
			bgColors = new int[bgs.length];
			for(int i = 0; i < bgs.length; i++){
				// Entries are plain hex digits, because parseInt with radix 16 rejects a 0x
				// prefix.
				bgColors[i] = Integer.parseInt(bgs[i], 16);
			}
		}
		
		splashes = new ImageSplash[logos.length];
		
		for(int i = 0; i < splashes.length; i++){
			// DURATION is given in seconds; splashes lasting ten seconds or more are clickable,
			// and a tap dispatches MSG_START at once.
			int duration = Integer.parseInt(durations[i]) * 1000;
			if(duration < 10 * 1000){
				splashes[i] = new ImageSplash(logos[i]);
			} else {
				splashes[i] = new ClickableSplash(logos[i]);
			}
			int bg = 0xffffffff;
			if(bgColors != null)
				bg = bgColors[i] | 0xff000000;
			Log.d(getName(), "Splash["+i+"]background color is "+Integer.toHexString(bg));
			splashes[i].logoView.setBackgroundColor(bg);
			// delay is the gap before the next item starts, not this splash's own start time.
			splashes[i].delay = duration;
		}
		MessageDispatcher.register(this);
	}

	@Override
	public String getName() {
		return "SplashScreen";
	}

	@Override
	public void onDestroy() {
		for(int i = 0; i < splashes.length; i++){
			splashes[i] = null;
		}
		splashes = null;
	}

	@Override
	public void run() {
		MessageDispatcher.dispatch(BriviroActivity.MSG_START);
	}
	
	private class ClickableSplash extends ImageSplash implements View.OnClickListener {

		public ClickableSplash(String path) {
			super(path);
			logoView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			MessageDispatcher.dispatch(BriviroActivity.MSG_START);
		}
	}
	
	/**
	 * Each splash is a timer task that puts its view on screen when its turn comes; its
	 * ManagedView hooks do nothing.
	 */
	private class ImageSplash extends TimerTask implements ViewManager.ManagedView {
		ImageView logoView;
		int delay;

		public ImageSplash(String path) {
			// If the bitmap fails to load, the view has no image but is still shown with its
			// background colour.
			logoView = new ImageView(AppManager.getActivity());
			try {
				logoView.setImageBitmap(BitmapUtils.decode(AppManager.openResource(ResourceUtils.getResourcePath(path))));
				logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				logoView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			} catch (IOException ex) {
				Log.w(SplashScreen.this.getName(), "Error loading the logo bitmap." + ex);
				ex.printStackTrace();
			}
		}

		@Override
		public void activate() {
			
		}

		@Override
		public void deactivate() {
			
		}

		@Override
		public boolean isOverlay() {
			return false;
		}

		@Override
		public View getView() {
			return logoView;
		}

		@Override
		public void run() {
			ViewManager.showView(this);
		}
	}
}
