package com.midp.api.game;

import com.a.a.ui.DisplayManager;
import com.game.engine.graphics.ImageSprite;
import com.midp.api.ui.Canvas;

/**
 * The lcdui GameCanvas: an off-screen buffer that flushGraphics shows, and the latched key states.
 */
public abstract class GameCanvas extends Canvas {
	/**
	 * One bit per game action, at the action's value.
	 */
	public static final int UP_PRESSED = 1 << UP, DOWN_PRESSED = 1 << DOWN, LEFT_PRESSED = 1 << LEFT,
			RIGHT_PRESSED = 1 << RIGHT, FIRE_PRESSED = 1 << FIRE;

	private final ImageSprite buffer;
	private int keyStates;
	private int latchedStates;

	/**
	 * The tree passes false only, so key events always reach keyPressed and keyReleased.
	 */
	protected GameCanvas(boolean suppressKeyEvents) {
		// suppressKeyEvents is ignored; the buffer takes the canvas size at construction.
		buffer = ImageSprite.createBlank(getWidth(), getHeight());
	}

	@Override
	public int getType() {
		return GAMECANVAS;
	}

	/**
	 * The Graphics of the off-screen buffer.
	 */
	public com.game.engine.graphics.Canvas getGraphics() {
		return buffer.getGraphics();
	}

	/**
	 * Shows the buffer, when this canvas is the one shown.
	 */
	public void flushGraphics() {
		// When another displayable is current nothing is shown; the buffer keeps its content.
		if (isShown() && DisplayManager.INSTANCE.getCurrent() == this) {
			paint(device().getGraphics());
			DisplayManager.INSTANCE.flushBuffer();
		}
	}

	@Override
	public void paint(com.game.engine.graphics.Canvas g) {
		g.drawImage(buffer, 0, 0, 0);
	}

	/**
	 * A key press (type 0) or release (1): sets or clears its game action's bit.
	 */
	public void keyEvent(int type, int keyCode) {
		// The shift binds before &: an unmapped key gives action 0, bit 1, masked to 0, so no
		// state changes.
		int bit = 1 << getGameAction(keyCode) & ~1;
		if (type == 0) {
			keyStates |= bit;
			// Latched so a press and release between two polls still shows once.
			latchedStates |= bit;
		} else {
			keyStates &= ~bit;
		}
	}

	/**
	 * The game-action bits held now or pressed since the last call.
	 */
	public int getKeyStates() {
		int states = keyStates | latchedStates;
		// Reading clears the latched presses; held keys stay in keyStates.
		latchedStates = 0;
		return states;
	}
}
