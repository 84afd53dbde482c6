package org.briviro.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

/**
 * The running app as the J2ME layer sees it: the Activity, a main-thread Handler and one shared
 * Timer, published by BriviroActivity when it boots.
 */
public final class AppManager {
	/**
	 * All three are null until init; every method but quit needs init first.
	 */
	private static Activity activity;
	private static Handler handler;
	private static Timer timer;

	private AppManager() {
	}

	static void init(Activity current) {
		activity = current;
		// Main-looper Handler, whatever thread calls init.
		handler = new Handler(Looper.getMainLooper());
		// A second init cancels the timer of the earlier boot, and its tasks with it.
		if (timer != null)
			timer.cancel();
		// A daemon thread, so the timer keeps nothing alive.
		timer = new Timer("AppManager", true);
	}

	public static Activity getActivity() {
		return activity;
	}

	public static Handler getHandler() {
		return handler;
	}

	public static Timer getTimer() {
		return timer;
	}

	/**
	 * Opens a file of the APK's assets by its path, e.g. "abresource/logo.png".
	 */
	public static InputStream openResource(String path) throws IOException {
		// Paths are relative to the assets root, with no leading slash.
		return activity.getAssets().open(path);
	}

	public static String getString(int resId) {
		return activity.getString(resId);
	}

	public static String getAppName() {
		return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
	}

	public static void browse(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The browser opens as its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public static void vibrate(int ms) {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// A device with no vibrator service does nothing.
		if (vibrator != null)
			vibrator.vibrate(ms);
	}

	/**
	 * Ends the app: the Activity finishes, and its onDestroy destroys the MIDlet and the features.
	 */
	public static void quit() {
		// Before init, or when already finishing, nothing happens: a second quit finishes nothing
		// more.
		if (activity != null && !activity.isFinishing())
			activity.finish();
	}
}
