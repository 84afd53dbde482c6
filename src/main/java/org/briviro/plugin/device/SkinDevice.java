package org.briviro.plugin.device;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.a.device.VirtualDevice;
import com.a.util.ResourceUtils;

import java.io.InputStream;

import org.briviro.core.AppManager;
import org.briviro.core.ViewManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * The on-screen keys, shown over the current view. The skin is res/raw/vd_<class> for the screen's
 * resolution class: a root element device with the skin's width and height (and optionally dir, the
 * asset folder of its images; without it images are drawables), holding key elements (see SkinKey).
 * Key rects are in the skin's pixels and scale to the screen.
 */
public class SkinDevice implements VirtualDevice {
	/** Each resolution class with its portrait size. */
	static final Object[][] CLASSES = { { "qvga", 240, 320 }, { "wqvga", 240, 400 }, { "hvga", 320, 480 },
			{ "nhd", 360, 640 }, { "vga", 480, 640 }, { "wvga", 480, 800 }, { "fwvga", 480, 854 },
			{ "uwvga", 480, 960 }, { "qhd", 540, 960 }, { "svga", 600, 800 }, { "wsvga", 600, 1024 },
			{ "retina", 640, 960 }, { "hd", 720, 1184 }, { "720hd", 720, 1280 }, { "xga", 768, 1024 },
			{ "wxga", 800, 1280 }, { "dualwvga", 960, 1600 }, { "1080hd", 1080, 1920 } };

	private FrameLayout layer;
	private TextView status;
	private float scaleX, scaleY;
	private int orientation;

	/**
	 * The class whose size is nearest the screen's.
	 */
	static String classOf(int width, int height) {
		// Orientation does not matter: the shorter side is compared with each class's portrait
		// width, the longer with its height.
		int shorter = Math.min(width, height), longer = Math.max(width, height);
		Object[] best = CLASSES[0];
		for (Object[] c : CLASSES) {
			// Strict less-than keeps the earlier class on a tie. A 1080 by 2340 screen gives
			// 1080hd, distance 420, over dualwvga, distance 860.
			if (distance(c, shorter, longer) < distance(best, shorter, longer))
				best = c;
		}
		return (String) best[0];
	}

	private static int distance(Object[] c, int shorter, int longer) {
		// The sum of both side differences in pixels.
		return Math.abs((Integer) c[1] - shorter) + Math.abs((Integer) c[2] - longer);
	}

	@Override
	public void onCreate() {
		Activity activity = AppManager.getActivity();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		layer = new FrameLayout(activity);
		status = new TextView(activity);
		// The status text is always the first child, so isVisible counts keys from the second
		// child on.
		layer.addView(status, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		String dir = null;
		try {
			InputStream in = activity.getResources().openRawResource(
					ResourceUtils.getRawId("vd_" + classOf(metrics.widthPixels, metrics.heightPixels)));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			AttributeSet attrs = Xml.asAttributeSet(parser);
			// The device element has to come before the keys, since keys use its dir and scale.
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG)
					continue;
				if (parser.getName().equals("device")) {
					// A missing width or height defaults to the screen's, which makes that scale
					// 1.
					int width = attrs.getAttributeIntValue(null, "width", metrics.widthPixels);
					int height = attrs.getAttributeIntValue(null, "height", metrics.heightPixels);
					// A 480 by 800 skin on a 1080 by 1920 screen gives scaleX 2.25 and scaleY 2.4.
					scaleX = (float) metrics.widthPixels / width;
					scaleY = (float) metrics.heightPixels / height;
					// A square skin counts as portrait.
					orientation = width > height ? Configuration.ORIENTATION_LANDSCAPE
							: Configuration.ORIENTATION_PORTRAIT;
					dir = attrs.getAttributeValue(null, "dir");
				} else if (parser.getName().equals("key")) {
					SkinKey key = new SkinKey(activity);
					key.inflate(attrs, dir);
					key.attach(this);
				}
			}
			in.close();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read the on-screen keys.", e);
		}
		// The overlay shows from the next showView or switchView on.
		ViewManager.setOverlay(layer);
	}

	/**
	 * Places a view of this device at its rect of the skin.
	 */
	void add(View view, android.graphics.Rect rect) {
		// Skin rects scale to screen pixels: rect 20,700,100,60 at scale 2.25 and 2.4 gives a 225
		// by 144 key at left 45, top 1680.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(rect.width() * scaleX),
				Math.round(rect.height() * scaleY));
		params.leftMargin = Math.round(rect.left * scaleX);
		params.topMargin = Math.round(rect.top * scaleY);
		layer.addView(view, params);
	}

	@Override
	public int getOrientation() {
		return orientation;
	}

	@Override
	public void onDestroy() {
		ViewManager.setOverlay(null);
	}

	@Override
	public boolean isVisible() {
		// More than one child means at least one key besides the status text.
		return layer.getVisibility() == View.VISIBLE && layer.getChildCount() > 1;
	}

	@Override
	public void setStatus(String text) {
		status.setText(text);
	}
}
