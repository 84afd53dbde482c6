/*
 * Subclasses supply paint; the rest reaches the host: the screen view and key codes come from the
 * MIDPDevice held in DeviceManager, repaint goes to the DisplayManager singleton, and
 * Displayable's onHide/onShow call the overridable hideNotify/showNotify hooks.
 */
package com.midp.api.ui;

import android.view.View;

import com.a.a.ui.DisplayManager;
import com.a.a.ui.Displayable;

import org.briviro.core.DeviceManager;
import org.briviro.plugin.device.MIDPDevice;

/**
 * The lcdui Canvas: it paints on the device's screen, and hideNotify/showNotify follow its
 * visibility.
 */
public abstract class Canvas extends Displayable {
	public static final int UP = MIDPDevice.UP, DOWN = MIDPDevice.DOWN, LEFT = MIDPDevice.LEFT,
			RIGHT = MIDPDevice.RIGHT, FIRE = MIDPDevice.FIRE;

	protected Canvas() {
	}

	public abstract void paint(com.game.engine.graphics.Canvas g);

	@Override
	public int getType() {
		return CANVAS;
	}

	public View getView() {
		return device().getScreenView();
	}

	/**
	 * Casts the global device on every call, so it must be a MIDPDevice or a ClassCastException
	 * follows.
	 */
	protected static MIDPDevice device() {
		return (MIDPDevice) DeviceManager.device;
	}

	public void setFullScreenMode(boolean mode) {
	}

	public final void repaint() {
		DisplayManager.INSTANCE.repaint(this);
	}

	/**
	 * The game action of a key code, or 0.
	 */
	public int getGameAction(int keyCode) {
		// Checks each action's mapped key in turn and returns the first match; 0 means none, which
		// GameCanvas masks to no bit.
		for (int action : new int[] { UP, DOWN, LEFT, RIGHT, FIRE }) {
			if (device().getKeyCode(action) == keyCode)
				return action;
		}
		return 0;
	}

	protected void hideNotify() {
	}

	protected void showNotify() {
	}

	@Override
	protected void onHide() {
		hideNotify();
	}

	@Override
	protected void onShow() {
		showNotify();
	}
}
