package sky.Cmidlet;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.a.a.ui.DisplayManager;
import com.garnovan.menu.MenuScreen;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import lorlavik.zlsfy_r.AppActivity;
import lorlavik.zlsfy_r.Boot;

import org.briviro.core.DeviceManager;
import org.briviro.plugin.device.MIDPDevice;

/** Starts KMidlet behind the checks and plays it by keys and touches, as a player would. */
final class Play {
	final AppActivity activity;
	final MenuScreen menu;

	/** Starts the game and waits for its music prompt. */
	Play() throws Exception {
		activity = Boot.behindTheChecks(KMidlet.class.getName()).get();
		Boot.waitFor(() -> DisplayManager.INSTANCE.getCurrent() instanceof MenuScreen);
		menu = (MenuScreen) DisplayManager.INSTANCE.getCurrent();
		// Status 10 is the music prompt.
		until(() -> menu.status == 10);
	}

	/** Presses and releases an Android key, then gives the game's loop time to take it. */
	void key(int code) throws Exception {
		activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		// Gives the game's loop time to read the key before the caller checks its effect.
		run();
	}

	/** Taps a point of the game's 640x360 screen. */
	void touch(int x, int y) throws Exception {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Scales game coordinates to the view's size: on a 1280x720 view, (600, 320) becomes
		// (1200, 640).
		float vx = x * view.getWidth() / 640f, vy = y * view.getHeight() / 360f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, vx, vy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, vx, vy, 0));
		run();
	}

	/** Lets the game's loops run some frames. */
	static void run() throws Exception {
		// Five rounds of 100 ms of looper time and 40 ms of real sleep, 200 ms in all, for the
		// game's own thread.
		for (int i = 0; i < 5; i++) {
			Boot.settle();
			Thread.sleep(40);
		}
	}

	/** The key, then waits until the menu shows the status. */
	void key(int code, int status) throws Exception {
		key(code);
		until(() -> menu.status == status);
	}

	static void until(Callable<Boolean> condition) throws Exception {
		Boot.waitFor(condition);
	}

	static Object current() {
		return DisplayManager.INSTANCE.getCurrent();
	}

	/** A pixel of what the screen shows. */
	static int pixel(int x, int y) {
		// Reads the game's drawing buffer in game coordinates, not the scaled view.
		return ((MIDPDevice) DeviceManager.device).getBuffer().getPixel(x, y);
	}

	/** A field the test reads that its class keeps to itself. */
	static Object field(Object object, String name) throws Exception {
		// Walks up the class chain, so private fields of superclasses are found; the nearest
		// declaration wins.
		for (Class<?> c = object.getClass();; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				// Past Object no class declares the field, so the lookup fails.
				if (c.getSuperclass() == null)
					throw e;
			}
		}
	}
}
