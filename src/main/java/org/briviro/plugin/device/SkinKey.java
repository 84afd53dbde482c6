/*
 * inflate builds the key from its skin attributes, and attach hands it with its rect to
 * SkinDevice, which scales and places it. A touch sets the pressed state, redraws and posts a key
 * message; onDraw shows the pressed image while pressed.
 */
package org.briviro.plugin.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.a.device.DeviceScreen;
import com.a.device.VirtualDevice;
import com.a.util.ResourceUtils;

import java.io.IOException;

import org.briviro.core.MessageDispatcher;

/**
 * One on-screen key, from a skin's key element: name, label (the word drawn on it), rect
 * ("x,y,w,h" in the skin's pixels), images ("normal,pressed") and keyCode (the J2ME key code it
 * sends). A touch sends the key's press and release to the device (0xACFD).
 */
public class SkinKey extends View implements VirtualDevice.DeviceView {
	private String name;
	private String label;
	private Rect rect;
	private Bitmap[] images;
	private int keyCode;
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SkinKey(Context context) {
		super(context);
		text.setColor(0xffffffff);
		text.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void inflate(AttributeSet attrs, String workingDirectory) throws IOException {
		name = attrs.getAttributeValue(null, "name");
		label = attrs.getAttributeValue(null, "label");
		rect = ResourceUtils.parseRect(attrs.getAttributeValue(null, "rect"));
		keyCode = attrs.getAttributeIntValue(null, "keyCode", 0);
		// Must come before loadBitmaps on the next line, so the images are read from the skin's
		// folder.
		ResourceUtils.setResourceDir(workingDirectory);
		images = ResourceUtils.loadBitmaps(attrs.getAttributeValue(null, "images"));
	}

	/**
	 * The cast ties keys to SkinDevice; any other VirtualDevice throws ClassCastException.
	 */
	@Override
	public void attach(VirtualDevice vd) {
		((SkinDevice) vd).add(this, rect);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Index 1 is chosen only when pressed and a second image exists, so a single image serves
		// both states.
		Bitmap image = images[isPressed() && images.length > 1 ? 1 : 0];
		canvas.drawBitmap(image, null, new Rect(0, 0, getWidth(), getHeight()), null);
		if (label != null) {
			text.setTextSize(getHeight() / 3f);
			// ascent is negative, so the baseline is (height - ascent - descent) / 2; e.g. height
			// 60, ascent -18 and descent 5 give 36.5, which centers the text vertically.
			canvas.drawText(label, getWidth() / 2f, (getHeight() - text.ascent() - text.descent()) / 2f, text);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// CANCEL also releases, so a key is not left held when the gesture is taken away; moves
		// are ignored.
		if (action == MotionEvent.ACTION_DOWN)
			send(true);
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			send(false);
		return true;
	}

	private void send(boolean press) {
		setPressed(press);
		invalidate();
		// arg1 0 is press and 1 is release, as MIDPDevice's handler reads them; arg2 is the J2ME
		// key code.
		MessageDispatcher.sendMessage(MessageDispatcher.obtainMessage(DeviceScreen.MSG_DEVICE_KEY_EVENT, null,
				press ? 0 : 1, keyCode));
	}

	@Override
	public boolean isInteractive() {
		return true;
	}

	@Override
	public boolean isTouchable() {
		return true;
	}

	@Override
	public void setVisible(boolean visible) {
		setVisibility(visible ? VISIBLE : GONE);
	}

	@Override
	public String getName() {
		return name;
	}
}
