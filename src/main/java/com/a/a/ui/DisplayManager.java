/*
 * Singleton that routes the current screen's input, commands, repaints and serial calls, using the
 * message dispatcher it registers with when built. setCurrent swaps screens: an alert opens as a
 * dialog, a canvas replacing a canvas is switched directly and then adopted again when message
 * 23041 is handled, and other screens go to the view manager. Key and pointer events reach the
 * current displayable only while the app is running, and after that adoption releases, repeats and
 * drags are held back until the next press clears the transition flag. A repaint paints straight
 * into the device graphics and flushes; one that arrives during a paint is queued as a refresh
 * message at most twice.
 */
package com.a.a.ui;

import android.content.DialogInterface;
import android.os.Message;
import android.util.Log;

import com.a.device.DeviceScreen;
import com.midp.api.game.GameCanvas;
import com.midp.api.ui.Canvas;

import javax.microedition.midlet.MIDlet;

import org.briviro.plugin.device.MIDPDevice;

public final class DisplayManager implements org.briviro.core.MessageDispatcher.Handler {
	public static final int ALERT = 3;
	public static final int CHOICE_GROUP_ELEMENT = 2;
	public static final int COLOR_BACKGROUND = 0;
	public static final int COLOR_BORDER = 4;
	public static final int COLOR_FOREGROUND = 1;
	public static final int COLOR_HIGHLIGHTED_BACKGROUND = 2;
	public static final int COLOR_HIGHLIGHTED_BORDER = 5;
	public static final int COLOR_HIGHLIGHTED_FOREGROUND = 3;

	public final static int LIST_ELEMENT = 1;

	public static final String LOG_TAG = "Display";

	private static MIDlet midlet;

	/**
	 * Created during class initialisation, so the constructor's registration with the dispatcher
	 * happens on first use of the class.
	 */
	public final static DisplayManager INSTANCE = new DisplayManager();

	/**
	 * Counts refresh requests queued while a paint was running; a direct paint resets it to 0 and
	 * each handled refresh that still finds a paint running lowers it.
	 */
	private static volatile int repaintRetries = 0;

	private Message callMessage;
	private boolean inTransition;

	/**
	 * False only while paintCanvas runs.
	 */
	private volatile boolean repaintReady = true;

	/**
	 * A null midlet keeps the previously stored one; the same instance is returned every time.
	 */
	public static DisplayManager init(MIDlet midlet) {
		if (midlet != null)
			DisplayManager.midlet = midlet;
		return INSTANCE;
	}

	/**
	 * 当前显示的可显示对象。
	 */
	private static Displayable currentDisplayable = null;

	/**
	 * The Alert last shown as a dialog; its Commands' buttons fire at it.
	 */
	private static Alert shownAlert;

	private DisplayManager() {
		// One message object is reused for every serial call; postRunnable only swaps its payload.
		callMessage = org.briviro.core.MessageDispatcher
				.obtainMessage(44035, null, 0,
						-13295);
		org.briviro.core.MessageDispatcher.register(this);
	}

	/**
	 * The alert stays recorded as shown until the next showAlert, so dispatchCommand keeps
	 * matching its commands. FOREVER leaves the dialog open, a positive timeout closes it after
	 * that time, and zero or a negative value uses the alert's default timeout.
	 */
	private final void showAlert(final Alert alert) {
		final int timeout = alert.getTimeout();
		shownAlert = alert;
		// An alert with no commands but a listener becomes a plain message dialog whose button
		// sends DISMISS_COMMAND. Any other alert shows its own view, its text and its commands'
		// buttons, in a dialog.
		if (alert.getCommands().isEmpty()
				&& alert.getCommandListener() != null) {
			org.briviro.core.ViewManager.showMessageDialog(alert
					.getTitle(), alert.getString(), "关闭",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alert.getCommandListener().commandAction(
									Alert.DISMISS_COMMAND, alert);
						}
					});
		} else {
			org.briviro.core.ViewManager.showViewDialog(alert.getTitle(), null, alert
					.getView(), false, null);
		}
		if (timeout != Alert.FOREVER) {
			org.briviro.core.ViewManager.dismissDialogAfter(
					(timeout > 0) ? timeout : alert.getDefaultTimeout());
		}
	}

	/**
	 * Exceptions thrown by the canvas's paint are logged, so the buffer is still flushed and
	 * repaintReady returns to true; otherwise every later repaint would be queued instead of
	 * painted.
	 */
	private final void paintCanvas(com.midp.api.ui.Canvas canvas) {
		repaintReady = false;
		try {
			canvas.paint(getDevice().getGraphics());
		} catch (Exception ex) {
			Log.w(LOG_TAG, "Exception in paint!" + ex);
			ex.printStackTrace();
		}
		flushBuffer();
		repaintReady = true;
	}

	private final void requestRepaintLater(com.midp.api.ui.Canvas canvas) {
		// The refresh message is handled in handleMessage, which paints whatever canvas is current
		// at that time.
		org.briviro.core.MessageDispatcher
				.dispatch(DeviceScreen.MSG_DEVICE_REQUEST_REFRESH);
	}

	/**
	 * The runnable is stored in the shared message, which is sent only if it is not already
	 * waiting in the queue.
	 */
	private final void postRunnable(Runnable runnable) {
		callMessage.obj = runnable;
		if (!org.briviro.core.MessageDispatcher
				.hasMessage(callMessage)) {
			org.briviro.core.MessageDispatcher
					.sendMessage(callMessage);
		}
	}

	private static final MIDPDevice getDevice() {
		return (MIDPDevice) org.briviro.core.DeviceManager.device;
	}

	private final boolean isActive() {
		return org.briviro.core.AppState
				.isRunning();
	}

	private final boolean isDisplayableCanvas() {
		return currentDisplayable != null
				&& (currentDisplayable.getType() == Displayable.CANVAS || currentDisplayable
						.getType() == Displayable.GAMECANVAS);
	}

	/**
	 * Soft key 1 fires the first command in the list (the lowest priority value, since addCommand
	 * keeps the list in ascending order) and soft key 2 the second, if one exists; the key then
	 * also goes to a game canvas and to the screen.
	 */
	public final void keyPressed(int keyCode) {
		if (inTransition)
			inTransition = false;
		if (currentDisplayable != null && isActive()) {
			if (!currentDisplayable.getCommands().isEmpty()) {
				if (keyCode == ((MIDPDevice) org.briviro.core.DeviceManager.device)
						.getSoftKeyCode(1)) {
					dispatchCommand(currentDisplayable.getCommands().get(0));
				} else if (currentDisplayable.getCommands().size() > 1
						&& keyCode == ((MIDPDevice) org.briviro.core.DeviceManager.device)
								.getSoftKeyCode(2)) {
					dispatchCommand(currentDisplayable.getCommands().get(1));
				}
			}
			if (currentDisplayable.getType() == Displayable.GAMECANVAS) {
				((GameCanvas) currentDisplayable).keyEvent(
						0, keyCode);
			}
			currentDisplayable.keyPressed(keyCode);
		}
	}

	public final void keyReleased(int keyCode) {
		if (!inTransition && currentDisplayable != null && isActive()) {
			if (currentDisplayable.getType() == Displayable.GAMECANVAS) {
				((GameCanvas) currentDisplayable).keyEvent(
						1, keyCode);
			}
			currentDisplayable.keyReleased(keyCode);
		}
	}

	/**
	 * Repeats go only to the screen's own handler, with no game canvas event.
	 */
	public final void keyRepeated(int keyCode) {
		if (!inTransition && currentDisplayable != null && isActive()) {
			currentDisplayable.keyRepeated(keyCode);
		}
	}

	/**
	 * 判断是否支持触摸设备。
	 */
	public boolean isPointerEnabled(int type) {
		return false;
	}

	public int getBestImageWidth(int type) {
		return org.briviro.core.DeviceManager.device.getInt("BestImageWidth", 15);
	}

	public int getBestImageHeight(int type) {
		return org.briviro.core.DeviceManager.device.getInt("BestImageHeight", 15);
	}

	public final boolean vibrate(int duration) {
		org.briviro.core.AppManager.vibrate(duration);
		return true;
	}

	/**
	 * 显示一个作为警告的可显示对象
	 * 
	 * @param alert
	 *            显示的警告
	 * @param next
	 *            警告消失后显示的可显示对象
	 */
	public void setCurrentAlert(Alert alert, Displayable next) {
		// The next screen is set first, so the alert's dialog opens over it.
		setCurrent(next);
		showAlert(alert);
	}

	/**
	 * The alert path is checked first, so a command belonging to both the shown alert and the
	 * current screen goes only to the alert.
	 */
	public void dispatchCommand(Command command) {
		// A command of the shown alert closes its dialog and goes to the alert's listener.
		if (shownAlert != null && shownAlert.getCommands().contains(command)) {
			org.briviro.core.ViewManager.dismissDialog();
			if (shownAlert.getCommandListener() != null)
				shownAlert.getCommandListener().commandAction(command, shownAlert);
		} else if (currentDisplayable != null
				&& currentDisplayable.getCommandListener() != null) {
			currentDisplayable.getCommandListener().commandAction(command,
					currentDisplayable);
		}
	}

	public void setCurrent(Displayable displayable) {
		// Showing the current screen again, or null, does nothing.
		if (displayable != DisplayManager.currentDisplayable && displayable != null) {
			if (displayable.getType() != Displayable.ALERT) {
				// If the current screen is an alert, its dialog is closed before the switch.
				if (DisplayManager.currentDisplayable != null
						&& DisplayManager.currentDisplayable.getType() == Displayable.ALERT) {
					org.briviro.core.ViewManager.dismissDialog();
				}
				if (DisplayManager.currentDisplayable != null
						&& DisplayManager.currentDisplayable.isShown())
					DisplayManager.currentDisplayable.display = null;
				// The fast path runs only when both the old and the new screen are canvases; the
				// new one is activated here and re-adopted when message 23041 is handled.
				if (DisplayManager.currentDisplayable != null //
						&& ((DisplayManager.currentDisplayable.getType() == Displayable.CANVAS || DisplayManager.currentDisplayable
								.getType() == Displayable.GAMECANVAS)) //
						&& (displayable.getType() == Displayable.CANVAS || displayable
								.getType() == Displayable.GAMECANVAS)) {
					DisplayManager.currentDisplayable.deactivate();
					DisplayManager.currentDisplayable.display = INSTANCE;
					org.briviro.core.ViewManager.switchView(displayable);
					DisplayManager.currentDisplayable = displayable;
					DisplayManager.currentDisplayable.activate();
					org.briviro.core.MessageDispatcher.sendMessage(
							23041,
							displayable);
					Log.d(LOG_TAG, "Fast switch canvas end.");
				} else {
					// For this path, currentDisplayable is not changed by this method.
					org.briviro.core.ViewManager.showView(displayable);
				}
			} else
				showAlert((Alert) displayable);
		}
	}

	public void setCurrentItem(Item nextItem) {
		// Shows the screen that holds the item.
		setCurrent(nextItem.getDisplayable());
	}

	public void callSerially(Runnable r) {
		postRunnable(r);
	}

	public final void yieldCpu() {
		Thread.yield();
	}

	/**
	 * Returns true only for the serial-call message; refresh and screen-switch messages return
	 * false.
	 */
	@Override
	public boolean handleMessage(Message message) {
		// MSG_DEVICE_REQUEST_REFRESH is the repaint-later request
		if (message.what == DeviceScreen.MSG_DEVICE_REQUEST_REFRESH
				|| message.what == 40965) {
			if (isDisplayableCanvas()) {
				if (repaintReady) {
					Log.d(LOG_TAG, "Repaint later now.");
					paintCanvas((com.midp.api.ui.Canvas) currentDisplayable);
				} else {
					// Lowering the counter lets later repaint calls queue another refresh.
					if (repaintRetries > 0)
						repaintRetries--;
					Log.d(LOG_TAG, "Still not ready for repaint. Try later for "
							+ repaintRetries);
				}
				return false;
			}
		} else if (message.what == 23041) {
			if (message.obj != null && message.obj instanceof Displayable) {
				// Adopting the switched screen sets the transition flag, so releases, repeats and
				// drags are ignored until the next press; only a plain canvas, not a game canvas,
				// is repainted here.
				currentDisplayable = (Displayable) message.obj;
				currentDisplayable.display = this;
				inTransition = true;
				if (currentDisplayable.getType() == Displayable.CANVAS) {
					repaint((com.midp.api.ui.Canvas) currentDisplayable);
				}
			}
		} else if (message.what == 44035) {
			Log.d(LOG_TAG, "MIDP_DISPLAY_CALL_SERIALLY");
			// The runnable runs on the thread that handles dispatcher messages.
			if (message.obj != null) {
				((Runnable) message.obj).run();
			}
			return true;
		}
		return false;
	}

	public int getAlphaLevelCount() {
		return org.briviro.core.DeviceManager.device
				.getInt("alphaLevelCount", 255);
	}

	public int getColorCount() {
		return org.briviro.core.DeviceManager.device.getInt("colorCount", 65535);
	}

	/**
	 * 获取当前所要显示的可显示对象。
	 */
	public Displayable getCurrent() {
		return currentDisplayable;
	}

	public boolean isColor() {
		return org.briviro.core.DeviceManager.device.hasFlag("isColor", true);
	}

	public final void flushBuffer() {
		getDevice().flushGraphics();
	}

	/**
	 * Only the current canvas is painted. For example, during a running paint with the counter at
	 * 0, a call queues a refresh and sets it to 1, the next does the same and sets it to 2, and
	 * later calls do nothing until the counter is lowered or reset.
	 */
	public final void repaint(Canvas canvas) {
		if (isDisplayableCanvas() && canvas == currentDisplayable) {
			if (repaintReady) {
				repaintRetries = 0;
				paintCanvas(canvas);
			} else {
				if (repaintRetries <= 1) {
					requestRepaintLater(canvas);
					repaintRetries++;
				}
			}
		} else {
			Log.d(LOG_TAG, "Not a valid canvas. Skip repaint.");
		}
	}

	/**
	 * Paints the current canvas onto the caller's graphics without flushing and without changing
	 * repaintReady.
	 */
	public final void paintOn(com.game.engine.graphics.Canvas graphics) {
		if (isDisplayableCanvas()) {
			((com.midp.api.ui.Canvas) currentDisplayable).paint(graphics);
		}
	}

	/**
	 * Background and highlighted foreground and border are white (0x00FFFFFF); foreground,
	 * highlighted background, border and any unknown specifier are black (0).
	 */
	public int getColor(int colorSpecifier) {
		int rgb = 0;
		switch (colorSpecifier) {
		case COLOR_BACKGROUND:
		case COLOR_HIGHLIGHTED_FOREGROUND:
		case COLOR_HIGHLIGHTED_BORDER:
			rgb = 0x00FFFFFF;
			break;
		case COLOR_FOREGROUND:
		case COLOR_HIGHLIGHTED_BACKGROUND:
		case COLOR_BORDER:
		default:
			rgb = 0;
			break;
		}
		return rgb;
	}

	public int booleanToInt(boolean input) {
		return (input == true) ? 1 : 0;
	}

	/**
	 * Pointer handlers are synchronized with one another, and exceptions from the screen are
	 * swallowed so that input handling goes on.
	 */
	public synchronized final void pointerPressed(int x, int y) {
		if (inTransition)
			inTransition = false;
		if (currentDisplayable != null && isActive()) {
			try {
				currentDisplayable.pointerPressed(x, y);
			} catch (Exception e) {
			}
		}
	}

	public synchronized final void pointerDragged(int x, int y) {
		if (!inTransition && currentDisplayable != null && isActive()) {
			try {
				currentDisplayable.pointerDragged(x, y);
			} catch (Exception e) {
			}
		}
	}

	public synchronized final void pointerReleased(int x, int y) {
		if (!inTransition && currentDisplayable != null && isActive()) {
			try {
				currentDisplayable.pointerReleased(x, y);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Forwards the new size only; the size cached by Displayable is not re-read.
	 */
	public void sizeChanged(int width, int height) {
		if (currentDisplayable != null) {
			currentDisplayable.sizeChanged(width, height);
		}
	}
}
