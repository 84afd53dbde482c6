package org.briviro.plugin.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.a.a.ui.DisplayManager;
import com.a.a.ui.Font;
import com.a.device.DeviceScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.media.Player;

import lorlavik.zlsfy_r.R;

import org.briviro.core.AppManager;
import org.briviro.core.MessageDispatcher;

/**
 * The emulated MIDP handset: its screen size and named properties come from raw/device. The game
 * draws into a back buffer of that size, which flushGraphics shows scaled in the screen view; keys
 * (0xACFD) and touches (0xACFE, scaled back to the buffer) reach the DisplayManager. It is also the
 * host of the javax.microedition classes: resources, players, the browser and quitting.
 */
public class MIDPDevice implements DeviceScreen, MessageDispatcher.Handler, MIDPHelper.Host {
	/**
	 * The J2ME Canvas game action values.
	 */
	public static final int UP = 1, LEFT = 2, RIGHT = 5, DOWN = 6, FIRE = 8;

	private final Properties properties = new Properties();
	private Bitmap buffer;
	private com.game.engine.graphics.Canvas graphics;
	private ScreenView screen;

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
		// The buffer size is fixed here; width and height default to 640 by 360 when raw/device
		// does not give them.
		buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		graphics = new com.game.engine.graphics.Canvas(buffer);
		screen = new ScreenView(AppManager.getActivity());
		MessageDispatcher.register(this);
		MIDPHelper.host = this;
	}

	@Override
	public void onDestroy() {
		MessageDispatcher.unregister(this);
	}

	@Override
	public String localize(String entry) {
		// An entry without a property comes back unchanged.
		return properties.getProperty(entry, entry);
	}

	@Override
	public boolean hasFlag(String flag, boolean defaultFlag) {
		String value = properties.getProperty(flag);
		// Any value other than "true", ignoring case, reads as false.
		return value == null ? defaultFlag : Boolean.parseBoolean(value.trim());
	}

	@Override
	public int getInt(String param, int defaultInt) {
		String value = properties.getProperty(param);
		// A value that is not a number throws NumberFormatException.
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
		// A missing softKey entry gives 0, which toKeyCode treats as a key the handset lacks, so
		// the Android key keeps its usual effect.
		return getInt("softKey" + n, 0);
	}

	/**
	 * The key code of a J2ME game action.
	 */
	public int getKeyCode(int gameAction) {
		// Game actions map to the negative codes -1 to -5; any other action gives 0.
		switch (gameAction) {
		case UP:
			return -1;
		case DOWN:
			return -2;
		case LEFT:
			return -3;
		case RIGHT:
			return -4;
		case FIRE:
			return -5;
		default:
			return 0;
		}
	}

	/**
	 * The J2ME key code of an Android key, or 0 for a key the handset lacks.
	 */
	public int toKeyCode(int androidKey) {
		switch (androidKey) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return getKeyCode(UP);
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return getKeyCode(DOWN);
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return getKeyCode(LEFT);
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return getKeyCode(RIGHT);
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return getKeyCode(FIRE);
		case KeyEvent.KEYCODE_MENU:
			return getSoftKeyCode(1);
		case KeyEvent.KEYCODE_BACK:
			return getSoftKeyCode(2);
		case KeyEvent.KEYCODE_STAR:
			return '*';
		case KeyEvent.KEYCODE_POUND:
			return '#';
		default:
			if (androidKey >= KeyEvent.KEYCODE_0 && androidKey <= KeyEvent.KEYCODE_9)
				return '0' + androidKey - KeyEvent.KEYCODE_0;
			return 0;
		}
	}

	/**
	 * The back buffer's Graphics, its clip reset to the whole screen.
	 */
	public com.game.engine.graphics.Canvas getGraphics() {
		// The clip is reset on every call, so a clip left from the last frame cannot cut off the
		// next one.
		graphics.setClip(0, 0, getWidth(), getHeight());
		return graphics;
	}

	public Bitmap getBuffer() {
		return buffer;
	}

	public View getScreenView() {
		return screen;
	}

	/**
	 * Shows the back buffer in the screen view.
	 */
	public void flushGraphics() {
		// postInvalidate may be called from any thread; onDraw copies the buffer later on the main
		// thread.
		screen.postInvalidate();
	}

	@Override
	public InputStream open(String path) throws IOException {
		return AppManager.openResource(path);
	}

	/**
	 * MediaPlayer plays a stream's data from a file of the app's cache.
	 */
	@Override
	public Player createPlayer(InputStream in, String locator) throws IOException {
		// Without a stream the locator is handed to MediaPlayer as it is.
		if (in == null)
			return new AndroidPlayer(locator);
		File file = File.createTempFile("player", ".data", AppManager.getActivity().getCacheDir());
		// MediaPlayer needs a path, so the stream is first copied into the cache file; it is
		// removed only when the process exits.
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		for (int read; (read = in.read(buffer)) != -1;)
			out.write(buffer, 0, read);
		out.close();
		in.close();
		return new AndroidPlayer(file.getPath());
	}

	@Override
	public void browse(String url) {
		AppManager.browse(url);
	}

	@Override
	public void quit() {
		AppManager.quit();
	}

	/**
	 * Key messages carry the action (0 press, 1 release, 2 repeat) in arg1 and the J2ME key code
	 * in arg2; touch messages carry the MotionEvent action in obj and the buffer point in arg1/arg2.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_DEVICE_KEY_EVENT) {
			// An arg1 other than 0 or 1 counts as a repeat.
			if (msg.arg1 == 0)
				DisplayManager.INSTANCE.keyPressed(msg.arg2);
			else if (msg.arg1 == 1)
				DisplayManager.INSTANCE.keyReleased(msg.arg2);
			else
				DisplayManager.INSTANCE.keyRepeated(msg.arg2);
			return true;
		} else if (msg.what == MSG_DEVICE_TOUCH_EVENT) {
			// obj holds the boxed action that ScreenView put there.
			int action = (Integer) msg.obj;
			if (action == MotionEvent.ACTION_DOWN)
				DisplayManager.INSTANCE.pointerPressed(msg.arg1, msg.arg2);
			else if (action == MotionEvent.ACTION_MOVE)
				DisplayManager.INSTANCE.pointerDragged(msg.arg1, msg.arg2);
			else if (action == MotionEvent.ACTION_UP)
				DisplayManager.INSTANCE.pointerReleased(msg.arg1, msg.arg2);
			// Touch actions other than down, move and up, such as cancel, are consumed and
			// ignored.
			return true;
		}
		return false;
	}

	private class ScreenView extends View {
		ScreenView(Context context) {
			super(context);
			setFocusable(true);
		}

		@Override
		protected void onDraw(android.graphics.Canvas canvas) {
			// The buffer is stretched to the whole view, so its aspect ratio is not kept.
			canvas.drawBitmap(buffer, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// View coordinates scale back to the buffer: a touch at x 300 in a 1280-wide view over
			// a 640-wide buffer gives 150. The Math.max avoids dividing by zero before layout.
			int x = (int) (event.getX() * buffer.getWidth() / Math.max(1, getWidth()));
			int y = (int) (event.getY() * buffer.getHeight() / Math.max(1, getHeight()));
			MessageDispatcher.sendMessage(MessageDispatcher.obtainMessage(MSG_DEVICE_TOUCH_EVENT,
					event.getActionMasked(), x, y));
			return true;
		}
	}

	/**
	 * The Graphics of an Android canvas.
	 */
	public static class CanvasGraphics extends com.game.engine.graphics.Canvas {
		public CanvasGraphics(android.graphics.Canvas canvas) {
			super(canvas);
		}
	}

	/**
	 * Measures text in a Font with the Paint that draws it; sizes are small 12, medium 16 and large
	 * 20 pixels.
	 */
	public static class FontHelper {
		public static Paint paintOf(Font font) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// Small is 12, large 20, and every other size 16 pixels.
			paint.setTextSize(font.getSize() == Font.SIZE_SMALL ? 12 : font.getSize() == Font.SIZE_LARGE ? 20 : 16);
			int style = (font.isBold() ? Typeface.BOLD : 0) | (font.isItalic() ? Typeface.ITALIC : 0);
			paint.setTypeface(Typeface.create(
					font.getFace() == Font.FACE_MONOSPACE ? Typeface.MONOSPACE : Typeface.DEFAULT, style));
			paint.setUnderlineText(font.isUnderlined());
			return paint;
		}

		public static int stringWidth(Font font, String str) {
			// Rounded up, so a measured width never comes out smaller than the drawn text.
			return (int) Math.ceil(paintOf(font).measureText(str));
		}

		public static int charWidth(Font font, char c) {
			return stringWidth(font, String.valueOf(c));
		}

		public static int substringWidth(Font font, String str, int offset, int len) {
			return stringWidth(font, str.substring(offset, offset + len));
		}

		public static int charsWidth(Font font, char[] chars, int offset, int len) {
			return stringWidth(font, new String(chars, offset, len));
		}

		public static int getBaselinePosition(Font font) {
			// Android's ascent is negative, so the baseline lies minus ascent pixels below the
			// top.
			return -paintOf(font).getFontMetricsInt().ascent;
		}

		public static int getHeight(Font font) {
			Paint.FontMetricsInt metrics = paintOf(font).getFontMetricsInt();
			// Height runs from the top of the ascent to the bottom of the descent.
			return metrics.descent - metrics.ascent;
		}
	}
}
